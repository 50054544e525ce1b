/*
 * Builds the Intents for taking a photo, picking one from the gallery and cropping it, and saves
 * bitmaps into the camera folder. Every helper lives in the companion object, so its state is
 * shared across instances. takePhoto makes a new timestamped path, stores it in imgPath and passes
 * it to the camera as the output, so the caller reads imgPath once the camera returns. zoomPhoto
 * uses the crop ratio and output size held in companion fields, which the four-int constructor
 * overwrites. getImageContentUri maps a file path to a MediaStore content URI, inserting a row
 * when the path has none. None of these methods read the request codes.
 */
package com.alvarel.medicalbeauty.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import com.alvarel.medicalbeauty.MedicalBeautyApp
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmOverloads

/**
 * 照相、选择照片工具类
 */
class LQRPhotoSelectUtils(internal var mListener: PhotoSelectListener, private val mShouldCrop: Boolean) {
    /**
     * The init block replaces this with the app's package name plus ".fileprovider", and
     * setAuthorities can change it after that.
     */
    private var AUTHORITIES = "packageName.fileprovider"

    /**
     * 指定裁剪比例和输出尺寸，默认裁剪
     */
    constructor(listener: PhotoSelectListener, aspectX: Int, aspectY: Int, outputX: Int, outputY: Int) : this(listener, true) {
        mAspectX = aspectX
        mAspectY = aspectY
        mOutputX = outputX
        mOutputY = outputY
    }

    /**
     * 修改FileProvider的authorities
     * @param authorities
     */
    fun setAuthorities(authorities: String) {
        this.AUTHORITIES = authorities
    }

    interface PhotoSelectListener {
        fun onFinish(outputFile:File, outputUri: Uri)
    }

    /**
     * Each new instance replaces the shared imgPath with a fresh path under the app's external
     * data folder.
     */
    init {
        AUTHORITIES = MedicalBeautyApp.instance.packageName + ".fileprovider"
        imgPath = generateImgePath()
    }

    companion object {
        /**
         * 拍照的request code
         */
        val REQ_TAKE_PHOTO = 10001

        /**
         * 从相册选取照片的request code
         */
        val REQ_SELECT_PHOTO = 10002

        /**
         * 放大照片的request code
         */
        val REQ_ZOOM_PHOTO = 10003

        /**
         * The companion init first sets this to a path at the storage root; takePhoto and each
         * instance init then replace it with a path from generateImgePath.
         */
        var imgPath = ""
        private var mAspectX = 1
        private var mAspectY = 1
        private var mOutputX = 800
        private var mOutputY = 480

        init {
           imgPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg"
        }

        fun takePhoto(context: Context): Intent {
            val uri: Uri?
            imgPath = generateImgePath()
            val imgFile = File(imgPath)
            // This creates the app's Android/data/<package> folder, because the camera cannot
            // write into a directory that does not exist.
            if (!imgFile.parentFile.exists()) {
                imgFile.parentFile.mkdirs()
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(imgFile)
            } else {
                val contentValues = ContentValues(1)
                // ContentValues是我们希望这条记录被创建时接收到的值
                contentValues.put(MediaStore.Images.Media.DATA, imgFile.absolutePath)
                // ContentResolver的insert即可帮我们把Uri插入到系统
                uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            }

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            return intent
        }

        fun selectPhoto(): Intent {
            return Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }

        /**
         * The output directory is created first; on N and later the input is given as a MediaStore
         * content URI, on older versions as a file URI, and the output is a file URI in both
         * cases.
         */
        fun zoomPhoto(inputFile: File, outputFile: File): Intent {
            val outputFileDir = outputFile.parentFile
            if (!outputFileDir.exists()) {
                outputFileDir.mkdirs()
            }

            val intent = Intent("com.android.camera.action.CROP") //"com.android.camera.action.CROP"
            // 打开图库的输入、输出内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setDataAndType(getImageContentUri(MedicalBeautyApp.instance, inputFile), "image/*")
            } else {
                intent.setDataAndType(Uri.fromFile(inputFile), "image/*")
            }
            intent.putExtra("crop", "true") //可裁剪
            intent.putExtra("aspectX", mAspectX) // 裁剪框比例
            intent.putExtra("aspectY", mAspectY)
            intent.putExtra("outputX", mOutputX)
            intent.putExtra("outputY", mOutputY)
            // With this set to false, the crop activity is asked to write its result to
            // EXTRA_OUTPUT rather than return bitmap data.
            intent.putExtra("return-data", false)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile))
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()) //输出格式
            return intent
        }

        fun getImageContentUri(context: Context, imageFile: File): Uri? {
            val filePath = imageFile.absolutePath
            val cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ", arrayOf(filePath), null)
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id)
            } else {
                cursor?.close()
                if (imageFile.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, filePath)
                    return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } else {
                    return null
                }
            }
        }

        /**
         * With a timestamp of 1000 this gives <external storage>/Android/data/<package>/1000.jpg,
         * so two calls in the same millisecond return the same path.
         */
        fun generateImgePath(): String {
            val stringBuilder = StringBuilder()
            stringBuilder.append(getExternalStoragePath())
            stringBuilder.append(File.separator)
            stringBuilder.append(System.currentTimeMillis().toString())
            stringBuilder.append(".jpg")
            return stringBuilder.toString()
        }

        fun getExternalStoragePath(): String {
            val stringBuilder = StringBuilder()
            stringBuilder.append(Environment.getExternalStorageDirectory().absolutePath)
            stringBuilder.append(File.separator)
            stringBuilder.append("Android/data/")
            stringBuilder.append(MedicalBeautyApp.instance.packageName)
            stringBuilder.append(File.separator)
            return stringBuilder.toString()
        }

        /**
         * JvmOverloads lets Java call this with two, three or four arguments. An empty imgName
         * falls back to a timestamp name. The JPEG is written at quality 90 into DCIM/Camera
         * without creating that folder, and insertImage then adds the bitmap to MediaStore as
         * well. Any exception from the write is caught here, so the insert, the scan broadcast and
         * the toast still run.
         */
        @JvmOverloads
        fun saveImageToGallery(context: Context, bmp: Bitmap, imgName: String = "", hintMsg: String = "") {
            val fileName = if (TextUtils.isEmpty(imgName)) System.currentTimeMillis().toString() + ".jpg" else "$imgName.jpg"
            val appDir = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
            val file = File(appDir, fileName)
            val filePath = file.toString()
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(filePath)
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            } catch (e: Exception) {
                e.stackTrace
            } finally {
                // The stream is closed whether or not compress succeeded.
                try {
                    if (fos != null) {
                        fos.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            MediaStore.Images.Media.insertImage(context.contentResolver, bmp, filePath, null)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(file)
            intent.data = uri
            context.sendBroadcast(intent)
            Toast.makeText(context, if (TextUtils.isEmpty(hintMsg)) "图片保存成功" else hintMsg, Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Lets the user crop a list of image files one page at a time in a CropImageView, then passes the
 * cropped file paths to WriteNoteActivityNew. onCreate checks that every path in the "images"
 * extra exists, loads the first or restored image, and sets up the page buttons. The next and done
 * buttons each crop the current page, and the crop's bitmap is saved as a JPEG to a new MediaStore
 * entry through chained callbacks. cropPaths keeps one slot per input image, which the save
 * callback fills at the page index captured when that crop started. After done is pressed and no
 * slot is empty, the note screen starts and this activity finishes.
 */
package com.alvarel.medicalbeauty.module.note

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.callback.CropCallback
import com.isseiaoki.simplecropview.callback.LoadCallback
import com.isseiaoki.simplecropview.callback.SaveCallback
import com.isseiaoki.simplecropview.util.Utils
import com.cyvemex.silolib.util.FileUtils
import com.cyvemex.silolib.util.Logger
import com.spx.library.showToast
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.callback.CustomClickListener
import com.alvarel.medicalbeauty.util.ImageUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 *  裁切图片
 */
class CropActivity : AppCompatActivity() {
    /**
     * createIntent adds no extras, but onCreate finishes at once unless an "images" string list
     * extra is present, so callers must add it.
     */
    companion object {
        private val TAG = CropActivity::class.java.simpleName
        fun createIntent(activity: Activity): Intent = Intent(activity, CropActivity::class.java)
    }

    /**
     * Matched in onActivityResult to decide how the returned image uri is read.
     */
    private val REQUEST_PICK_IMAGE = 10011
    private val REQUEST_SAF_PICK_IMAGE = 10012
    private val PROGRESS_DIALOG = "ProgressDialog"
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private val KEY_FRAME_RECT = "FrameRect"
    private val KEY_SOURCE_URI = "SourceUri"
    private val KEY_SELECTED_INDEX = "SelectedImageIndex"
    private val KEY_CROP_PATHS = "CropPaths"
    /**
     * Used both to encode the saved bitmap and, through getMimeType, to pick the file extension
     * and MIME type in createNewUri.
     */
    private val mCompressFormat = Bitmap.CompressFormat.JPEG
    //是否是1:1裁切
    private var isSquare: Boolean = false
    /**
     * Initial crop rectangle passed to initialFrameRect when loading; it is restored from state
     * and cleared to null when a new image is picked.
     */
    private var mFrameRect: RectF? = null
    /**
     * Uri of the image currently shown, which cropImage also crops, so it must still point at the
     * page being cropped when cropImage is called.
     */
    private var mSourceUri: Uri? = null

    /**
     * onCreate finishes when this is null or empty, so the later !! uses depend on that check.
     */
    private var imagePaths: ArrayList<String>? = null
    /**
     * When true, both ratio buttons are disabled and the mode is fixed by isSquare.
     */
    private var isAdd = false
    private var selectedImageIndex: Int = 0
    /**
     * Page whose crop is in flight; it is set before cropImage and reset by the crop and save
     * callbacks to the page captured when the crop started.
     */
    private var cropImageIndex: Int = 0
    private var mCropView: CropImageView? = null
    /**
     * One entry per input image, where "" means that page has no saved crop yet.
     */
    private var cropPaths = ArrayList<String>()
    private var correlationObjectId: String = ""
    private var correlationDoctorId: String = ""
    private var isFinish: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on API levels above 23, lays the content out behind a transparent status bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_urop)
        imagePaths = intent.getStringArrayListExtra("images")
        correlationObjectId = intent.getStringExtra("correlationObjectId") ?: ""
        correlationDoctorId = intent.getStringExtra("correlationDoctorId") ?: ""
        // finish() does not return from onCreate, so setup returns explicitly after a missing
        // file is reported.
        if (imagePaths != null && imagePaths!!.isNotEmpty()) {
            for (imagePath in imagePaths!!) {
                Logger.i("发布图片---imagePath=" + imagePath)
                if (!FileUtils.exist(imagePath)) {
                    showToast(this, getString(R.string.file_no_exist))
                    finish()
                    return
                }
            }
        } else {
            showToast(this, getString(R.string.file_no_exist))
            finish()
            return
        }

        // These flags must be read before bindViews, which uses isAdd and isSquare to set the crop
        // mode.
        isAdd = intent.getBooleanExtra("isAdd", false)
        isSquare = intent.getBooleanExtra("isSquare", false)

        bindViews()

        // Starts with one empty slot per image, for example three images give ["", "", ""]; a list
        // from saved state replaces it.
        cropPaths = ArrayList(imagePaths!!.map { "" })
        if (savedInstanceState != null) {
            mFrameRect = savedInstanceState.getParcelable(KEY_FRAME_RECT)
            mSourceUri = savedInstanceState.getParcelable(KEY_SOURCE_URI)
            selectedImageIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX, 0)
            savedInstanceState.getStringArrayList(KEY_CROP_PATHS)?.let { cropPaths = it }
        }
        // Only a fresh start falls back to the first path; after recreation the restored uri
        // reloads the page that was showing.
        if (mSourceUri == null) {
            mSourceUri = ImageUtils.getMediaUriFromPath(this, imagePaths!![0])
            Log.e("aoki", "mSourceUri = " + mSourceUri)
        }
        mCropView!!.load(mSourceUri)
                .initialFrameRect(mFrameRect)
                .useThumbnail(true)
                .execute(mLoadCallback)
        if (imagePaths?.size == null) {
            Toast.makeText(this, getString(R.string.not_select_try_again), Toast.LENGTH_SHORT).show()
        } else {
            // A single image shows "1/1" and the done button in place of next.
            if (imagePaths?.size == 1) {
                findViewById<TextView>(R.id.tv_title_name).text = "1/1"
                findViewById<TextView>(R.id.done).visibility = View.VISIBLE
                findViewById<Button>(R.id.button_next).visibility = View.GONE
            } else {
                // A restored page shows its number, for example index 1 of 3 gives "2/3". Past the
                // first page the ratio buttons stay disabled, so the mode chosen on page one is
                // used for the rest.
                findViewById<TextView>(R.id.tv_title_name).text = "" + (selectedImageIndex + 1) + "/" + imagePaths?.size
                if (selectedImageIndex > 0) {
                    (findViewById<RadioButton>(R.id.button1_1)).isEnabled = false
                    (findViewById<RadioButton>(R.id.button3_4)).isEnabled = false
                    findViewById<Button>(R.id.button_last).visibility = View.VISIBLE
                }
                // The last page swaps the next button for done.
                if (selectedImageIndex == imagePaths!!.size - 1) {
                    findViewById<TextView>(R.id.done).visibility = View.VISIBLE
                    findViewById<Button>(R.id.button_next).visibility = View.GONE
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saves the current crop rectangle, source, page and finished crops so onCreate can
        // restore them after recreation.
        outState!!.putParcelable(KEY_FRAME_RECT, mCropView!!.actualCropRect)
        outState.putParcelable(KEY_SOURCE_URI, mSourceUri)
        outState.putInt(KEY_SELECTED_INDEX, selectedImageIndex)
        outState.putStringArrayList(KEY_CROP_PATHS, cropPaths)
    }

    /**
     * Any successful pick clears mFrameRect so the new image loads with the default frame; it
     * replaces mSourceUri but leaves imagePaths unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        if (resultCode == Activity.RESULT_OK) {
            mFrameRect = null
            if (requestCode == REQUEST_PICK_IMAGE) {
                mSourceUri = result!!.data
                mCropView!!.load(mSourceUri)
                        .initialFrameRect(mFrameRect)
                        .useThumbnail(true)
                        .execute(mLoadCallback)
            } else if (requestCode == REQUEST_SAF_PICK_IMAGE) {
                mSourceUri = Utils.ensureUriPermission(this, result!!)
                mCropView!!.load(mSourceUri)
                        .initialFrameRect(mFrameRect)
                        .useThumbnail(true)
                        .execute(mLoadCallback)
            }
        }
    }

    // Bind Views
    private fun bindViews() {
        // Requires isAdd and isSquare to be set already, because the crop mode is chosen from them
        // here.
        mCropView = findViewById<View>(R.id.cropImageView) as CropImageView
        findViewById<View>(R.id.button1_1).setOnClickListener(btnListener)
        findViewById<View>(R.id.button3_4).setOnClickListener(btnListener)
        // Done crops the page currently shown and sets isFinish, which the save callback checks
        // before leaving the screen.
        findViewById<View>(R.id.done).setOnClickListener(object : CustomClickListener() {
            override fun onSingleClick() {
                cropImageIndex = selectedImageIndex
                cropImage()
                isFinish = true
            }

            override fun onFastClick() {
            }
        })
        if (isAdd) {
            (findViewById<RadioButton>(R.id.button1_1)).isEnabled = false
            (findViewById<RadioButton>(R.id.button3_4)).isEnabled = false
            if (isSquare) {
                findViewById<RadioButton>(R.id.button1_1).isChecked = true
                mCropView!!.cropMode = CropImageView.CropMode.SQUARE
            } else {
                findViewById<RadioButton>(R.id.button3_4).isChecked = true
                mCropView!!.cropMode = CropImageView.CropMode.RATIO_3_4
            }
        } else {
            // Without isAdd the mode starts at 3:4, and the ratio buttons stay enabled so the user
            // can change it on the first page.
            mCropView!!.cropMode = CropImageView.CropMode.RATIO_3_4
        }

        findViewById<Button>(R.id.button_last).setOnClickListener(object : CustomClickListener() {

            override fun onFastClick() {
            }

            override fun onSingleClick() {
                // Going back does not crop. The earlier crop of that page stays in its slot until
                // the page is cropped again and its slot is overwritten.
                selectedImageIndex--
                mSourceUri = ImageUtils.getMediaUriFromPath(this@CropActivity, imagePaths!![selectedImageIndex])
                mCropView!!.setImageURI(mSourceUri)
                findViewById<TextView>(R.id.tv_title_name).text = "" + (selectedImageIndex + 1) + "/" + imagePaths!!.size
                // The ratio buttons are enabled again on the first page only when the ratio was
                // not fixed by isAdd.
                if (selectedImageIndex == 0) {
                    (findViewById<RadioButton>(R.id.button1_1)).isEnabled = !isAdd
                    (findViewById<RadioButton>(R.id.button3_4)).isEnabled = !isAdd
                    findViewById<Button>(R.id.button_last).visibility = View.GONE
                }
                findViewById<Button>(R.id.button_next).visibility = View.VISIBLE
            }
        })

        findViewById<Button>(R.id.button_next).setOnClickListener(object : CustomClickListener() {

            override fun onFastClick() {
                showToast(this@CropActivity, getString(R.string.croping_please_wait))
            }

            override fun onSingleClick() {
                // Order matters here. The page index is captured and the crop started while
                // mSourceUri still points at the old page, and only then is the next page shown.
                // For example, on page 0 of 3 this crops page 0, then shows page 1 titled "2/3".
                cropImageIndex = selectedImageIndex
                selectedImageIndex++
                cropImage()
                mSourceUri = ImageUtils.getMediaUriFromPath(this@CropActivity, imagePaths!![selectedImageIndex])
                mCropView!!.setImageURI(mSourceUri)
                (findViewById<RadioButton>(R.id.button1_1)).isEnabled = false
                (findViewById<RadioButton>(R.id.button3_4)).isEnabled = false
                findViewById<TextView>(R.id.tv_title_name).text = "" + (selectedImageIndex + 1) + "/" + imagePaths!!.size
                if (selectedImageIndex == imagePaths!!.size - 1) {
                    findViewById<TextView>(R.id.done).visibility = View.VISIBLE
                    findViewById<Button>(R.id.button_next).visibility = View.GONE
                }
                findViewById<Button>(R.id.button_last).visibility = View.VISIBLE
            }
        })

        // The on-screen back arrow finishes at once, while the hardware back key asks for
        // confirmation in clickBack.
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    /**
     * The isSquare value set here is forwarded to the note screen with the cropped paths.
     */
    private val btnListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.button1_1 -> {
                mCropView!!.cropMode = CropImageView.CropMode.SQUARE
                isSquare = true
            }
            R.id.button3_4 -> {
                mCropView!!.cropMode = CropImageView.CropMode.RATIO_3_4
                isSquare = false
            }
        }
    }

    fun cropImage() {
        showProgress()
        // The page index is kept locally so that when this crop finishes, cropImageIndex is set
        // back to the page it started on, even if next has moved it since. mCropCallback reads
        // that value.
        val index = cropImageIndex
        mCropView!!.crop(mSourceUri).execute(object : CropCallback {
            override fun onSuccess(cropped: Bitmap) {
                cropImageIndex = index
                mCropCallback.onSuccess(cropped)
            }

            override fun onError(e: Throwable) {
                mCropCallback.onError(e)
            }
        })
    }

    /**
     * Each call inserts a new MediaStore row, so every crop is saved under its own uri.
     */
    fun createSaveUri(): Uri? = createNewUri(this, mCompressFormat)


    //
    // Callbacks
    //

    private val mLoadCallback = object : LoadCallback {
        override fun onSuccess() {}

        override fun onError(e: Throwable) {}
    }

    private val mCropCallback = object : CropCallback {
        override fun onSuccess(cropped: Bitmap) {
            // Uses the same capture and reset pattern for the save step, so mSaveCallback writes
            // to the page that was cropped. The JPEG is written at quality 20.
            val index = cropImageIndex
            mCropView!!.save(cropped)
                    .compressFormat(mCompressFormat)
                    .compressQuality(20)
                    .execute(createSaveUri(), object : SaveCallback {
                        override fun onSuccess(outputUri: Uri) {
                            cropImageIndex = index
                            mSaveCallback.onSuccess(outputUri)
                        }

                        override fun onError(e: Throwable) {
                            mSaveCallback.onError(e)
                        }
                    })
        }

        // A failed crop leaves that page's slot empty, so done cannot move on until the page is
        // cropped again.
        override fun onError(e: Throwable) {
            dismissProgress()
            showToast(this@CropActivity, e.message ?: e.toString())
        }
    }

    private val mSaveCallback = object : SaveCallback {
        override fun onSuccess(outputUri: Uri) {
            Log.e("uri", outputUri.toString())
            // The saved uri is turned back into a file path, and a null or blank result leaves the
            // slot empty.
            val path = ImageUtils.getRealFilePath(this@CropActivity, outputUri)
            if (!path.isNullOrBlank()) {
                // The slot is cropImageIndex, which the crop and save callbacks reset to the page
                // that was being cropped when its crop started.
                cropPaths[cropImageIndex] = path!!
                // isFinish is set by the done button; whichever save fills the last empty slot
                // after that starts the note screen, once.
                if (isFinish && cropPaths.none { it.isEmpty() }) {
                    isFinish = false
                    startActivity(Intent(this@CropActivity, WriteNoteActivityNew::class.java)
                            .putStringArrayListExtra("images", cropPaths)
                            .putExtra("isSquare", isSquare)
                            .putExtra("correlationObjectId", correlationObjectId)
                            .putExtra("correlationDoctorId", correlationDoctorId))
                    MedicalBeautyApp.destroyActivity("AddPicActivity")
                    MedicalBeautyApp.destroyActivity("VideoActivity")
                    finish()
                }
            }
        }

        override fun onError(e: Throwable) {
            dismissProgress()
            showToast(this@CropActivity, e.message ?: e.toString())
        }
    }

    //
    // Utility
    //
    fun showProgress() {
    }

    fun dismissProgress() {
    }

    /**
     * Returns the YANYI folder under the external storage root and creates it if needed; it
     * returns "" when the root or the folder cannot be written.
     */
    fun getDirPath(): String {
        var dirPath = ""
        var imageDir: File? = null
        val extFileDir = Environment.getExternalStorageDirectory()
        if (extFileDir.canWrite()) {
            imageDir = File(extFileDir.path + "/YANYI")
        }
        if (imageDir != null) {
            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }
            if (imageDir.canWrite()) {
                dirPath = imageDir.path
            }
        }
        return dirPath
    }

    fun getUriFromDrawableResId(context: Context, drawableResId: Int): Uri {
        val builder = StringBuilder()
        builder.append(ContentResolver.SCHEME_ANDROID_RESOURCE).append("://")
                .append(context.resources.getResourcePackageName(drawableResId)).append("/")
                .append(context.resources.getResourceTypeName(drawableResId)).append("/")
                .append(context.resources.getResourceEntryName(drawableResId))

        return Uri.parse(builder.toString())
    }

    /**
     * The file name is "scv", then the time formatted as yyyyMMdd_HHmmss, then "." and the
     * getMimeType extension, for example "scv" plus that stamp plus ".jpeg" for JPEG.
     */
    fun createNewUri(context: Context, format: Bitmap.CompressFormat): Uri? {
        val currentTimeMillis = System.currentTimeMillis()
        val today = Date(currentTimeMillis)
        val dates = SimpleDateFormat("yyyyMMdd_HHmmss").format(today)
        val title = "scv" + dates
        val fileName = title + "." + getMimeType(format)
        val dirPath = getDirPath()

        val file = "$dirPath/$fileName"
        val pathFile = File(file)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, dates)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getMimeType(format))
        values.put(MediaStore.Images.Media.DATA, file)
        // MediaStore date columns are in seconds, so the millisecond time is divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis / 1000)
        // SIZE is set only if a file already exists at that path.
        if (pathFile.exists()) {
            values.put(MediaStore.Images.Media.SIZE, pathFile.length())
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        // insert returns null when the row cannot be created, and that null is passed on.
        com.isseiaoki.simplecropview.util.Logger.i("SaveUri = " + uri)
        return uri
    }

    /**
     * Returns "jpeg" for JPEG and "png" for PNG and for any other format. The result is used both
     * as the file extension and as the MIME subtype.
     */
    fun getMimeType(format: Bitmap.CompressFormat): String {
        com.isseiaoki.simplecropview.util.Logger.i("getMimeType CompressFormat = " + format)
        when (format) {
            Bitmap.CompressFormat.JPEG -> return "jpeg"
            Bitmap.CompressFormat.PNG -> return "png"
            else -> {}
        }

        return "png"
    }

    fun createTempUri(context: Context): Uri {
        // Always the same file, "cropped", in the app cache directory.
        return Uri.fromFile(File(context.cacheDir, "cropped"))
    }

    /**
     * 返回
     */
    private fun clickBack() {
        // Confirm finishes the activity, while cancel has no listener and only closes the dialog.
        AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.confirm_give_up_edit))
                .setPositiveButton(getString(R.string.confirm), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        finish()
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show()
    }

    /**
     * 点击back键.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default finish does not run and the dialog
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }
}

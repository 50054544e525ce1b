/*
 * Stateless bitmap and media-store helpers. One crops a bitmap into a circle with a white border.
 * Two map a file path to an image or video content URI by matching the file name. Another maps a
 * file or content Uri back to a path through the DATA column. The last scales a bitmap region to a
 * third of its size.
 */
package com.alvarel.medicalbeauty.util

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore

class ImageUtils{
    companion object{
        /**
         * 重新绘制成圆形
         */
        fun toRoundBitmap(bitmap: Bitmap) : Bitmap{
            var width = bitmap.width
            val height = bitmap.height
            var left = 0f
            val top = 0f
            var right = width.toFloat()
            // The source square starts at the top-left corner: a 100x200 bitmap gives src
            // (0,0,100,100); a 200x100 bitmap takes the branch below, giving left 50, right 150,
            // bottom 100 and a side of 100.
            var bottom = width.toFloat()
            if (width > height) {
                // 从中间截取正方形
                left = (width - height) / 2f
                right = width - left
                bottom = height.toFloat()
                width = height//取最短边做边长
            }
            // A corner radius of half the side makes drawRoundRect draw a full circle.
            val clip = width.toFloat() / 2

            // ARGB_8888 keeps an alpha channel so the area outside the circle can stay
            // transparent.
            val output = Bitmap.createBitmap(width,
                width, Bitmap.Config.ARGB_8888)//创建一个正方形bitmap
            val canvas = Canvas(output)
            val paint = Paint()
            val src = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            val dst = Rect(0, 0, width, width)
            val rectF = RectF(dst)
            paint.isAntiAlias = true// 设置画笔无锯齿
            canvas.drawARGB(0, 0, 0, 0) // 填充整个Canvas
            val color = Color.WHITE
            paint.color = color
            paint.strokeWidth = 4f// 设置画笔的宽度为4像素
            canvas.drawRoundRect(rectF, clip, clip, paint)

            // With SRC_IN the bitmap is kept only where the white circle was already drawn, which
            // masks it to the circle.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            // 把原来的bitmap画到现在的bitmap
            canvas.drawBitmap(bitmap, src, dst, paint) // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
            // 设置空心的边
            paint.reset()
            paint.color = Color.WHITE
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 4f
            paint.isAntiAlias = true
            // The radius is reduced by half the 4px stroke so the whole ring stays inside the
            // bitmap: for a side of 100, the centre is 50, the radius 48, and the stroke spans 46
            // to 50.
            canvas.drawCircle(width / 2.toFloat(), width / 2.toFloat(), width / 2.toFloat() - 4 / 2.toFloat(), paint)
            return output
        }

        /**
         * Matches only the display name after the last '/', so "/sdcard/DCIM/a.jpg" searches for
         * "a.jpg", uses the first row returned and gives null when no row matches.
         */
        fun getMediaUriFromPath(context: Context, path: String): Uri? {
            val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // The !! throws NullPointerException if the provider returns no cursor.
            val cursor = context.contentResolver.query(mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                arrayOf(path.substring(path.lastIndexOf("/") + 1)),
                null)!!
            val uri: Uri? = if (cursor.moveToFirst()) {
                // Appending the row's _ID to the collection URI gives that item's content URI.
                ContentUris.withAppendedId(mediaUri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)))
            } else {
                null
            }
            cursor.close()
            return uri
        }

        /**
         * Same lookup as getMediaUriFromPath, against the video collection.
         */
        fun getVideoUriFromPath(context: Context, path: String): Uri? {
            val mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val cursor = context.contentResolver.query(mediaUri,
                null,
                MediaStore.Video.Media.DISPLAY_NAME + "= ?",
                arrayOf(path.substring(path.lastIndexOf("/") + 1)),
                null)!!
            val uri: Uri? = if (cursor.moveToFirst()) {
                ContentUris.withAppendedId(mediaUri, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)))
            } else {
                null
            }
            cursor.close()
            return uri
        }

        /**
         * 通过Uri获取真实路径
         */
        fun getRealFilePath(context: Context, uri: Uri?) : String?{
            // A missing or file scheme returns the Uri path directly, a content Uri is resolved
            // through the DATA column, and any other scheme returns null.
            if (uri == null){
                return null
            }
            val scheme = uri.scheme
            var data: String? = null
            if (scheme == null){
                data = uri.path
            }else if (ContentResolver.SCHEME_FILE == scheme){
                data = uri.path
            }else if (ContentResolver.SCHEME_CONTENT == scheme){
                // A null cursor, an empty result or a missing DATA column (index -1) all leave
                // data null.
                val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
                if (null != cursor){
                    if (cursor.moveToFirst()){
                        val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        if (index > -1){
                            data = cursor.getString(index)
                        }
                    }
                    cursor.close()
                }
            }
            return data
        }

        /**
         * image shrink
         */
        fun resizeImage(bitmap: Bitmap, width: Int, height: Int): Bitmap {
            // Takes the region (0,0,width,height) and scales it by one third with filtering, so
            // 900x600 becomes 300x200; the region must lie inside the bitmap, or createBitmap
            // throws IllegalArgumentException.
            val matrix = Matrix()
            // 缩小为原来的三分之一
            matrix.postScale(0.33333334f, 0.33333334f)
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        }

    }
}

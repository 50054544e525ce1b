/*
 * Takes a bitmap loaded by Glide, places it into the LevelListDrawable supplied by an image
 * getter, and refreshes the getter's text view so the image appears.
 */
package com.alvarel.medicalbeauty.module.mall.commoditydetails

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LevelListDrawable
import android.view.WindowManager

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvemex.silolib.util.Logger

class GetDrawableTarget(private val getter: CommodityDetailsActivity.MImageGetter, private val levelDrawable: LevelListDrawable) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val windowManager: WindowManager = getter.activity.windowManager
        val d = windowManager.defaultDisplay
        val width = d.width
        Logger.i("detail---onResourceReady---no return")
        val drawable = BitmapDrawable(resource)
        levelDrawable.addLevel(1, 1, drawable)
        // For example, a 1080-pixel-wide screen and a 600×400 image give bounds of 1080×720. An
        // intrinsic width of zero throws, and the exception is caught and logged, leaving the
        // bounds unset.
        try {
            // Scale the image to the screen width, keeping its aspect ratio
            levelDrawable.setBounds(0, 0, width, width * drawable.intrinsicHeight / drawable.intrinsicWidth)
        } catch (e: Exception) {
            Logger.i("detail---onResourceReady---exception=" + e.localizedMessage)
            e.printStackTrace()
        }
        levelDrawable.level = 1
        getter.text.invalidate()
        // Reassigning the same text makes the view lay out its content again, so the new drawable
        // bounds take effect.
        getter.text.text = getter.text.text
    }
}

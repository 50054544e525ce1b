package com.alvarel.medicalbeauty.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object ImageLoaderUtils {
    /**
     * Loads [url] (a web address or a local path; a video gives its first frame) into [imageView].
     * Type 2 crops to fill the view and rounds the corners by [radius] pixels; any other type loads
     * the image as it is.
     */
    fun displayImage(type: Int, context: Context, imageView: ImageView, url: String?, radius: Float) {
        val request = Glide.with(context).load(url)
        if (type == 2) {
            request.apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(radius.toInt())))
        }
        request.into(imageView)
    }
}

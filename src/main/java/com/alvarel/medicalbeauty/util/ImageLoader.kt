/*
 * Wraps Glide so callers pass a Context, a target ImageView and a source (a URL string, a drawable
 * resource id or a Uri) and get the image loaded, mostly with a shared placeholder, error drawable
 * and disk-cache setting. Each String or Uri loader takes a fresh RequestOptions from a private
 * builder, adds one transform (fit center, center crop or circle crop), then hands the request to
 * Glide. The remaining methods act on Glide itself, clearing its disk or memory cache or pausing
 * and resuming requests for a context.
 */
package com.alvarel.medicalbeauty.util

import android.content.Context
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R

object ImageLoader {
    /**
     * Builds a new RequestOptions on every call, so the transform a loader adds to the result does
     * not leak into other loads; the test icon shows while loading and on failure, and RESOURCE
     * caches only the decoded, transformed image on disk.
     */
    private fun getOptions() : RequestOptions {
        return RequestOptions()
            .placeholder(R.drawable.mb_test_icon)
            .error(R.drawable.mb_test_icon)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    }

    /**
     * Same settings as getOptions; used by the centerCrop, optionalFitCenter and plain trimmed-URL
     * loaders.
     */
    private fun getOptions1() : RequestOptions {
        return RequestOptions()
            .placeholder(R.drawable.mb_test_icon)
            .error(R.drawable.mb_test_icon)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    }

    /**
     * Unlike the other String loaders, the URL is passed to Glide untrimmed.
     */
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String){
        Glide.with(context)
            .load(imgUrl)
            .apply(getOptions().fitCenter())
            .into(imageView)
    }

    /**
     * Leading and trailing whitespace in the URL is trimmed before loading.
     */
    fun loadImageCenterCrop(context: Context, imageView: ImageView, imgUrl: String){
        Glide.with(context)
            .load(imgUrl.trim())
            .apply(getOptions1().centerCrop())
            .into(imageView)
    }

    /**
     * optionalFitCenter skips the fit-center step for resource types Glide cannot transform
     * instead of failing the load.
     */
    fun loadImageFitCenter(context: Context, imageView: ImageView, imgUrl: String){
        Glide.with(context)
            .load(imgUrl.trim())
            .apply(getOptions1().optionalFitCenter())
            .into(imageView)
    }

    /**
     * No transform is set, so Glide falls back to a default based on the ImageView's scaleType.
     */
    fun loadImageDef(context: Context, imageView: ImageView, imgUrl: String){
        Glide.with(context)
            .load(imgUrl.trim())
            .apply(getOptions1())
            .into(imageView)
    }

    /**
     * Loads a drawable resource id without the shared options, so there is no placeholder, error
     * drawable or disk-cache setting.
     */
    fun loadImage(context: Context, imageView: ImageView, pic: Int){
        Glide.with(context)
            .load(pic)
            .into(imageView)
    }

    /**
     * thumbnail(0.5f) runs the same request at half size and shows it until the full image
     * arrives.
     */
    fun loadImageThumbnail(context: Context, imageView: ImageView, imgUrl: String){
        Glide.with(context)
            .load(imgUrl.trim())
            .apply(getOptions().centerCrop())
            .thumbnail(0.5f)
            .into(imageView)
    }

    fun loadImageCircle(context: Context, imageView: ImageView, imgUrl: String){
        Glide.with(context)
            .load(imgUrl.trim())
            .apply(getOptions().circleCrop())
            .into(imageView)
    }

    fun loadImageCircle(context: Context, imageView: ImageView, imgUrl: Int){
        Glide.with(context)
            .load(imgUrl)
            .apply(getOptions().circleCrop())
            .into(imageView)
    }

    fun loadImageCircle(context: Context, imageView: ImageView, imgUrl: Uri?){
        Glide.with(context)
            .load(imgUrl)
            .apply(getOptions().circleCrop())
            .into(imageView)
    }

    fun clearDiskCache(context: Context){
        // Glide's clearDiskCache must run off the main thread, so it runs on a new thread with no
        // completion callback.
        Thread(Runnable {
            Glide.get(context).clearDiskCache()
        }).start()
    }

    fun clearMemory(context: Context){
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory()
    }

    fun resumeRequests(context: Context){
        Glide.with(context).resumeRequests()
    }

    /**
     * Stops requests for this context until resumeRequests is called.
     */
    fun pauseRequests(context: Context){
        Glide.with(context).pauseRequests()
    }
}

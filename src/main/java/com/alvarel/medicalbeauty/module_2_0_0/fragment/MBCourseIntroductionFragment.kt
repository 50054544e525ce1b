/*
 * Shows a course introduction as a vertical stack of images from a comma-separated URL string.
 * Setting mbIntroductionUrl calls refreshView at once, so it needs the fragment's view and context
 * to exist already. refreshView adds one ImageView per URL and loads each bitmap through Glide.
 * When a bitmap arrives, its view is resized to full width with the bitmap's aspect ratio. Each
 * call adds views and keeps earlier ones.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.util.CommonUtils
import kotlinx.android.synthetic.main.fragment_mbcourse_introduction.*

/**
 * 课程详情-课程介绍
 * A simple [Fragment] subclass.
 */
class MBCourseIntroductionFragment : RefreshFragment() {

    var mbIntroductionUrl : String? = null
        set(value) {
            field = value
            Logger.i("image===value=" + value)
            refreshView()
        }

    override fun initView() {
    }

    // Adds one image per comma-separated URL, scaled to the screen width
    override fun refreshView() {
        mbIntroductionUrl?.let {
            it.split(",").forEach {
                var iv = ImageView(activity)
                // The view is added before loading so that it already has layout params from its
                // parent when the bitmap arrives.
                mb_course_introduction_layout.addView(iv)
                Glide.with(context!!).asBitmap().load(it).into(object : SimpleTarget<Bitmap>(){
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The cast holds only when the parent layout gives its children
                        // LinearLayout.LayoutParams.
                        var layoutParams = iv.layoutParams as LinearLayout.LayoutParams
                        layoutParams.setMargins(0, CommonUtils.dip2px(activity!!, 10f), 0, 0)
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        var height = resource.height
                        // Height follows the aspect ratio: an 800x400 bitmap on a 1080-pixel-wide
                        // screen gets 400*1080/800 = 540 pixels.
                        layoutParams.height = (height * CommonUtils.getScreenWidth(activity!!) * 1f / resource.width).toInt()
                        iv.layoutParams = layoutParams
                        iv.setImageBitmap(resource)
                    }
                })
            }
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_mbcourse_introduction
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment MBCourseIntroductionFragment.
         */
        @JvmStatic
        fun newInstance() =
            MBCourseIntroductionFragment().apply {

            }
    }
}

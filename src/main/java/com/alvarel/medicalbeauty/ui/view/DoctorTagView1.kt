/*
 * A tappable tag that toggles between a highlighted and a plain style, with the current state held
 * in isXM. A click runs the callback from setOnSelectCallback and then toggles. The exception is
 * single-select mode with cancelable set to false: there a highlighted tag ignores clicks and
 * stays selected. Clicks only take effect after setText, because setText installs the click
 * listener.
 */
package com.alvarel.medicalbeauty.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.alvarel.medicalbeauty.R
import kotlinx.android.synthetic.main.view_doctor_tag1.view.*

class DoctorTagView1(mContext: Context, mAttr: AttributeSet? = null) : LinearLayout(mContext, mAttr) {
    var singleModel = false
    var cancelable = true
    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_doctor_tag1, this)
    }

    //单选模式时可使用
    fun setSingleSelectModel(singleModel: Boolean): DoctorTagView1 {
        this.singleModel = singleModel;
        return this;
    }
    // Forces the plain style without invoking the callback: setting isXM to true makes the toggle
    // take the unhighlighting branch.
    fun reset(){
        this.isXM = true
        chooseXiangMu()
    }
    @SuppressLint("ResourceAsColor")
    fun setText(tag: String): DoctorTagView1 {
        text.text = tag
        setOnClickListener(this::onClickItem)
        return this
    }

    // select(true) runs the full click path, callback included; select(false) does nothing, so use
    // reset to clear a tag.
    fun select(select: Boolean){
        if(select) {
            onClickItem(this)
        }
    }

    private var isXM = false

    private fun onClickItem(view: View) {
        if(singleModel && isXM && !cancelable) {
            return
        }
        // The callback runs before the toggle, so it fires even when the click ends up
        // unhighlighting the tag.
        mCallback?.onClick(view)
        chooseXiangMu()
    }

    private fun chooseXiangMu() {
        if (!isXM){
            text.setTextColor(resources.getColor(R.color.color_FF6161))
            text.background = resources.getDrawable(R.drawable.biankuan_yuyue_bian)
            this.isXM = true
        }else{
            text.setTextColor(resources.getColor(R.color.color_999999))
            text.background = resources.getDrawable(R.drawable.biankuan_yuyue)
            isXM = false
        }
    }

    private var mCallback: OnClickListener? = null

    fun setOnSelectCallback(callback: OnClickListener) {
        mCallback = callback
    }
}

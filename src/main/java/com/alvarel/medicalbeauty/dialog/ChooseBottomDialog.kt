/*
 * Offers a bottom sheet of camera, album and close buttons and reports the pressed one to a
 * listener as a string key. onCreate inflates the layout, pins the window to the bottom at full
 * width, then wires the buttons. Wiring needs the layout already set so findViewById can find
 * them. Each click passes CHOOSE_CAMERA, CHOOSE_ALBUM or CHOOSE_CANCEL to listener, if one is set,
 * and then dismisses the dialog.
 */
package com.alvarel.medicalbeauty.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import com.alvarel.medicalbeauty.R

/**
 * 拍照/图片选择底部弹窗
 */
@SuppressLint("ParcelCreator")
class ChooseBottomDialog(val mContext: Context) : Dialog(mContext, R.style.Dialog), View.OnClickListener {
    /**
     * Set this before a button is pressed; while it is null, clicks only close the dialog.
     */
    var listener: OnChooseListener? = null
    private var tvCamera: Button? = null
    private var tvAlbum: Button? = null
    private var tvClose: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_bottom)
        initAttributes()
        setListener()
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.btn_camera->{listener?.onChoose(CHOOSE_CAMERA)}
            R.id.btn_album->{listener?.onChoose(CHOOSE_ALBUM)}
            R.id.btn_close->{listener?.onChoose(CHOOSE_CANCEL)}
        }
        // Runs after every click, so the dialog closes even with no listener or an unmatched id.
        dismiss()
    }

    /**
     * 初始化属性
     */
    private fun initAttributes() {
        val window: Window = this.window ?: throw NullPointerException()
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT //设置高度
        window.attributes = lp
    }

    private fun setListener() {
        //拍照上传
        tvCamera = findViewById(R.id.btn_camera)
        // The non-null assertions throw if the layout lacks any of these ids.
        tvCamera!!.setOnClickListener(this)

        //相册选择
        tvAlbum = findViewById(R.id.btn_album)
        tvAlbum!!.setOnClickListener(this)

        //取消
        tvClose = findViewById(R.id.btn_close)
        tvClose!!.setOnClickListener(this)
    }


    interface OnChooseListener {
        fun onChoose(whichButton: String)
    }

    companion object {
        val CHOOSE_CAMERA = "camera"
        val CHOOSE_ALBUM = "album"
        val CHOOSE_CANCEL = "cancel"
    }
}

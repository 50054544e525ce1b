/*
 * Shows a bottom share sheet that builds a web link from the fragment's arguments. The user can
 * copy the link, share it to WeChat or QQ targets through the share SDK, delete a note on the
 * server, or open the note editor. onCreateDialog binds the views before calling initView, because
 * initView sets listeners on them and fills the url field. The copy and share actions both read
 * that field, and share results come back as toasts through shareListener. onStart then widens the
 * window to the screen width.
 */
package com.alvarel.medicalbeauty.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.note.WriteNoteActivityNew
import com.alvarel.medicalbeauty.util.CacheManager
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShareDialogFragment : DialogFragment() {
    /**
     * Each of these view fields is assigned in onCreateDialog, so touching one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dsFriend : TextView
    private lateinit var dsWx : TextView
    private lateinit var dsQq : TextView
    private lateinit var dsQz : TextView
    private lateinit var dsUrl : TextView
    private lateinit var dsDelete : TextView
    private lateinit var editNote : TextView
    private var id : String? = null
    private var title : String? = null
    private var img : String? = null
    private var des : String? = null
    private var url  = ""
    private var editInfo : NoteInfo? = null
    private var isEdit = false
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context, R.style.BottomDialog)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_share, null)
        dsFriend = view.findViewById(R.id.dialog_share_friend)
        dsWx = view.findViewById(R.id.dialog_share_wx)
        dsQq = view.findViewById(R.id.dialog_share_qq)
        dsQz = view.findViewById(R.id.dialog_share_qz)
        dsUrl = view.findViewById(R.id.dialog_share_url)
        dsDelete = view.findViewById(R.id.dialog_share_delete)
        editNote = view.findViewById(R.id.dialog_share_edit)
        view.findViewById<TextView>(R.id.dialog_share_cancel).setOnClickListener { dismiss() }
        // requestWindowFeature has to come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        isCancelable = true
        dialog.setContentView(view)
        val window = dialog.window
        // Pins the window to the bottom edge at full width, with the height wrapping the layout.
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        initView()
        return dialog
    }

    fun initView() {
        // Needs an argument bundle; arguments!! throws if the fragment was created without one.
        val type = arguments!!.getInt("type")
        id = arguments!!.getString("id")
        title = arguments!!.getString("title")
        img = arguments!!.getString("img")
        des = arguments!!.getString("des")
        editInfo = arguments!!.getParcelable("draftDetail")
        isEdit = arguments!!.getBoolean("isDraft",false)
        // Types 2 and 3 produce the same note link, only type 1 produces a product link, and any
        // other type leaves url at its initial value.
        when (type) {
            1 -> {//分享商品
                url = "https://h5.shop.example/productList?productId=$id"
            }
            2 -> {//分享笔记
                url = "https://h5.shop.example/noteDetail?id=$id"
            }
            3 -> {//分享笔记
                url = "https://h5.shop.example/noteDetail?id=$id"
            }
        }

        // The delete entry is made visible only for type 2; other types keep the visibility set in
        // the layout.
        if (type == 2){
            dsDelete.visibility = View.VISIBLE
        }

        dsDelete.setOnClickListener {
            // Deleting needs a second confirmation: only the confirm button of DeleteDialog sends
            // the request, which carries the cached token and the note id (id!! throws when no
            // "id" argument was given).
            val dialog = DeleteDialog(context!!)
            dialog.show()
            dialog.findViewById<Button>(R.id.dialog_delete_confirm).setOnClickListener {
                // The request runs on the io scheduler and results are observed on the main
                // thread, so the Toast and finish() calls run on the UI thread.
                RetrofitManager.getInstance().retrofitService
                    .get(CacheManager.getInstance().token,"ym-note/note/deleteById",mapOf("id" to id!!))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                            // On success the confirm dialog closes and the hosting activity
                            // finishes.
                            activity!!.finish()
                        },
                        {
                            // On failure only the error text is shown, and the confirm dialog
                            // stays open.
                            Toast.makeText(context,"${it.message}",Toast.LENGTH_SHORT).show()
                        }
                    )
            }
        }

        editNote.setOnClickListener {
            // "isDraft" is put twice, and the later true replaces isEdit, so the editor always
            // receives isDraft = true.
            startActivity(
                Intent(context,WriteNoteActivityNew::class.java)
                    .putExtra("isDraft",isEdit)
                    .putExtra("draftDetail",editInfo)
                    .putExtra("isDraft",true)
                .putExtra("draftAble",false)
            )
        }

        dsUrl.setOnClickListener {
            // Copies the link as plain text, then closes the sheet.
            val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", url)
            clipboard.primaryClip = clip
            Toast.makeText(context,"复制成功",Toast.LENGTH_LONG).show()
            dismiss()
        }
        dsFriend.setOnClickListener { share(SHARE_MEDIA.WEIXIN_CIRCLE) }
        dsWx.setOnClickListener { share(SHARE_MEDIA.WEIXIN) }
        dsQq.setOnClickListener { share(SHARE_MEDIA.QQ) }
        dsQz.setOnClickListener { share(SHARE_MEDIA.QZONE) }
    }
    /**
     * Toasts here use the application instance rather than the fragment's context, because share()
     * dismisses the sheet right after starting, before these callbacks arrive.
     */
    private val shareListener = object : UMShareListener {
        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA?) {

        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA?) {
            Toast.makeText(MedicalBeautyApp.getInstance(),"分享成功",Toast.LENGTH_SHORT).show()
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            Toast.makeText(MedicalBeautyApp.getInstance(),t!!.message.toString(),Toast.LENGTH_SHORT).show()
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA?) {
            Toast.makeText(MedicalBeautyApp.getInstance(),"取消分享",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a web card from url, title, des and an img thumbnail, then hands it to ShareAction
     * with the host activity and shareListener.
     */
    private fun share(shareMedia: SHARE_MEDIA){
        val web = UMWeb(url)
        web.title =  title//标题
        web.setThumb(UMImage(context,img)) //缩略图
        web.description = des  //描述
        Log.i("UMSHARE",activity!!.javaClass.name)
        ShareAction(activity)
                .setPlatform(shareMedia)//传入平台
                .withMedia(web)
                .setCallback(shareListener)//回调监听器
                .share()
        dismiss()
    }

    /**
     * By onStart the dialog exists, so its width is set to the display's pixel width while keeping
     * the WRAP_CONTENT height set in onCreateDialog. The background is made transparent.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        dialog!!.window.setLayout(dm.widthPixels, dialog!!.window.attributes.height)
        dialog!!.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

/*
 * Lets the user compose a note from pictures or one video, attach up to three tags, upload any
 * local media with the VOD upload client and then post the note or save it as a draft. onCreate
 * reads the intent, either a fresh media selection or a draft bean, fills the shared `list` that
 * the picture adapter displays, and requests an upload token whose response initializes `uploader`
 * with `aliCallback`. Sending or saving a draft queues every local path, appends each file's
 * future remote URL to `images`, and starts the uploader. When the file tagged with the last
 * queued description succeeds, issue() builds the request and posts it. Server replies come back
 * through onHttpSuccessResponse and onFailure, dispatched on the request path.
 */
package com.alvarel.medicalbeauty.module.note

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.common.VodUploadStateType
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.autonavi.amap.mapcore.FileUtil
import com.cyvemex.silolib.util.NetWorkUtil
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.WriteNotePicAdapter
import com.alvarel.medicalbeauty.adapter.WriteNoteTagAdapter
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.bean.AgreementBean
import com.alvarel.medicalbeauty.bean.AliTokenInfo
import com.alvarel.medicalbeauty.bean.NoteTag
import com.alvarel.medicalbeauty.callback.CustomClickListener
import com.alvarel.medicalbeauty.callback.ImagesItemTouchHelperCallback
import com.alvarel.medicalbeauty.home.HomeActivity
import com.alvarel.medicalbeauty.http.request.CreateNoteReq
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.SPUtils
import com.alvarel.medicalbeauty.widget.ItemTouchHelper
import com.alvarel.medicalbeauty.widget.SimplePlayer

import java.io.File
import java.text.NumberFormat

/**
 * The picture adapter reports taps through the OnSupportListener methods: onSupport for a picture,
 * onAdd for the add tile and onVideoClick for the video.
 */
class WriteNoteActivityNew : CheckPermissionsActivity(), WriteNotePicAdapter.OnSupportListener {
    /**
     * Description given to the most recently queued upload file, such as "i2". onUploadSucceed
     * compares each finished file against it, so only the file with this description triggers
     * issue().
     */
    private var myDecs: String? = null
    //视频or图片
    private var isVideo = false
    //是否保存草稿
    private var saveDraft = false
    //上传凭证回调时是初始化上传器还是续传
    var boo = true
    /**
     * Set to true by the first token response. Sending and saving a draft both refuse to start
     * before that, because the uploader is not yet initialized.
     */
    private var isGetToken = false
    //草稿是否能保存
    private var draftAble = true
    //选择标签对话框标题
    private var temTagNum: TextView? = null
    /**
     * True when the intent carries a draft bean. It keeps the add tile from being inserted and
     * hides the video edit option.
     */
    private var isDraft = false
    /**
     * Forwarded to AddPicActivity. onAdd also sets it when a draft's stored cover width equals its
     * height.
     */
    private var isSquare = false
    /**
     * Draft being edited. It supplies the stored cover size, the id and the baseline for `images`.
     */
    private var draftInfo: ResponseNoteListBean? = null
    /**
     * Object key of the file queued last. It is rebuilt for each queued file and reset to empty
     * after a failure.
     */
    private var picUrl: String = ""
    /**
     * Comma-terminated list of remote URLs sent as the note's images. Each queued file appends
     * "url,", so two uploads give "u1,u2,", which issue() trims to "u1,u2". For a draft it starts
     * as the draft's images plus a trailing comma.
     */
    private var images = ""
    /**
     * Local cover GIF of a video note. Before uploading it is put at the front of `list`, and it
     * is uploaded under a ".gif" key.
     */
    private var gifPath: String? = null
    /**
     * The same instance is handed to the picture adapter, so every change is followed by
     * notifyDataSetChanged. Item type 0 is a picture, 1 is the add tile with an empty path and 2
     * is the video.
     */
    private var list: ArrayList<NotePicInfo> = ArrayList()
    /**
     * Tags chosen for the note. updateTag draws the tag row from this list.
     */
    private var tagList: ArrayList<NoteTag> = ArrayList()
    private lateinit var writeNotePicAdapter: WriteNotePicAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var uploader: VODUploadClientImpl

    /**
     * 发表笔记但不跳转
     */

    private fun issue() {
        try {
            val req = CreateNoteReq()
            findViewById<EditText>(R.id.write_note_content_et).let {
                req.content = it.text.toString()
            }
            //生成关联对象
            val correlationObjectId = intent.getStringExtra("correlationObjectId")
            val correlationDoctorId = intent.getStringExtra("correlationDoctorId")
            req.correlationObjectId = correlationObjectId
            req.correlationDoctorId = correlationDoctorId
            //标签
            var tags = ""
            // Joins the ids with commas and no trailing comma: ids 3 and 7 give "3,7".
            for ((index, value) in tagList.withIndex()) {
                tags += if (index != tagList.size - 1) {
                    value.id.toString() + ","
                } else {
                    value.id.toString()
                }
            }
            req.tags = tags
            //保存或发表
            if (saveDraft) {
                req.asDrafts = 1
            }

            // The cover size, the URL type, the images and the draft id are filled in only when
            // the media list is non-empty.
            if (!CollectionUtils.isEmpty(list)) {
                // 如果选择的图片，获取第一张的尺寸
                var item = CollectionUtils.getFirstItem(list) as NotePicInfo?
                if (item != null) {
                    // Index 0 may hold the add tile, whose path is empty, so the next entry is
                    // used as the cover source.
                    if (item.path.isEmpty() || item.path.isBlank()) {
                        item = list[1]
                    }
                    // A video note that has a GIF is measured from its first item. When the send
                    // path has run, that item is the GIF it put at the front, and the size is read
                    // by decoding it as a bitmap.
                    if (isVideo) {
                        if (!gifPath.isNullOrBlank()) {
                            //草稿使用已保存的封面宽高
                            if (null != draftInfo) {
                                // Drafts reuse the cover size saved on the server, falling back to
                                // 0f when either dimension is null.
                                req.coverPicWidth = draftInfo!!.coverPicWidth ?: 0f
                                req.coverPicHeight = draftInfo!!.coverPicHeight ?: 0f
                            } else {
                                val bitmap = BitmapFactory.decodeFile(item.path)
                                if (bitmap != null) {
                                    req.coverPicWidth = bitmap!!.getWidth().toFloat()
                                    req.coverPicHeight = bitmap!!.getHeight().toFloat()
                                }
                            }
                            // URL type 2 marks a video note and 1 marks a picture note.
                            req.urlType = 2
                        } else {
                            //草稿使用已保存的封面宽高
                            if (null != draftInfo) {
                                req.coverPicWidth = draftInfo!!.coverPicWidth ?: 0f
                                req.coverPicHeight = draftInfo!!.coverPicHeight ?: 0f
                            } else {
                                //解码视频文件
                                val uri = Uri.fromFile(File(item!!.path))
                                // MediaPlayer.create returns null when the file cannot be
                                // prepared, and the size is then left unset. The player is
                                // released as soon as the size is read.
                                val player = MediaPlayer.create(this@WriteNoteActivityNew, uri)
                                if (player != null) {
                                    req.coverPicWidth = player!!.getVideoWidth().toFloat()
                                    req.coverPicHeight = player!!.getVideoHeight().toFloat()
                                }
                                player?.release()
                            }
                            req.urlType = 2
                        }

                    } else {
                        //草稿使用已保存的封面宽高
                        if (null != draftInfo) {
                            req.coverPicWidth = draftInfo!!.coverPicWidth ?: 0f
                            req.coverPicHeight = draftInfo!!.coverPicHeight ?: 0f
                        } else {
                            val bitmap = BitmapFactory.decodeFile(item!!.path)
                            if (bitmap != null) {
                                req.coverPicWidth = bitmap!!.getWidth().toFloat()
                                req.coverPicHeight = bitmap!!.getHeight().toFloat()
                            }
                        }
                        req.urlType = 1
                    }
                }
                // Drops the trailing comma left by the append pattern used while queueing uploads.
                req.images = images.removeSuffix(",")
                //草稿id
                if (isDraft) {
                    if (null != draftInfo) {
                        // The draft's id is converted to Long and then to BigInteger before it
                        // goes into the request.
                        req.id = draftInfo!!.id?.toLong()?.toBigInteger()
                    }
                }
            }
            // The reply is handled in the "ym-note/note/save" branch of onHttpSuccessResponse or
            // onFailure.
            onBody("ym-note/note/save", req)
        } catch (e: Exception) {
            showToast(getString(R.string.write_note_fail))
            dismissLoading()
            e.printStackTrace()
        }

    }

    /**
     * Receives the upload events after the token response passes it to uploader.init.
     */
    private val aliCallback: VODUploadCallback = object : VODUploadCallback() {
        override fun onUploadProgress(info: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
            Log.i("图片上传进度完成", "图片上传$uploadedSize==$totalSize")
            val numberFormat = NumberFormat.getNumberInstance()
            // 设置精确到小数点后2位
            numberFormat.maximumFractionDigits = 2
            // Percentage rounded to at most two decimals: 512 of 2048 bytes gives "25", and 1 of 3
            // gives "33.33".
            val result = numberFormat.format(uploadedSize.toFloat() / totalSize * 100)
            if (info != null) {
                // Progress is shown only for ".mp4" files while the uploader is running. Picture
                // uploads keep the plain loading indicator.
                if (info.filePath.contains(".mp4") && uploader.status == VodUploadStateType.STARTED) {
                    showLoading("上传进度$result%")
                    Log.i("图片上传进度完成", "图片上传$result%")
                }

            }
        }

        // Fetches a new token. Because `boo` is now false, the token response resumes the upload
        // instead of reinitializing the uploader.
        override fun onUploadTokenExpired() {
            boo = false
            onGet("ym-note/file/token")
        }

        // Only the file carrying the last queued description posts the note, so issue() runs once
        // per upload batch.
        override fun onUploadSucceed(info: UploadFileInfo?) {
            Log.i("图片上传成功", info.toString())
            (info!!.getVodInfo() as VodInfo).let {
                if (it.desc == myDecs) {
                    issue()
                }
            }

        }

        // Puts `picUrl` and `images` back to their baseline, so a retry appends fresh URLs instead
        // of duplicating the ones from this attempt.
        override fun onUploadFailed(info: UploadFileInfo?, code: String?, message: String?) {
            Log.i("图片上传失败", message.toString())
            dismissLoading()
            showToast("资源上传失败,请重试")
            picUrl = ""
            images = if (null != draftInfo) {
                draftInfo!!.images + ","
            } else {
                ""
            }
        }

        override fun onUploadRetry(code: String?, message: String?) {
        }

        override fun onUploadRetryResume() {
        }

        override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
        }
    }

    /**
     * A new intent delivered to this running instance carries further media.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initNewIntent(intent)
    }

    private fun initNewIntent(intent: Intent?) {
        intent?.let {
            val imgs = it.getStringArrayListExtra("images")
            // A video selection replaces the current list and picks up its new GIF, while pictures
            // are appended. New items are typed 2 for video and 0 for pictures.
            if (isVideo) {
                list.clear()
                gifPath = it.getStringExtra("gifPath")
            }
            list.addAll(imgs.map { NotePicInfo(it).setItemType(if (isVideo) 2 else 0) })

            writeNotePicAdapter.notifyDataSetChanged()

            Log.e("=========OBJECTID", it.getStringExtra("correlationObjectId").toString())
            Log.e("=========DOCTORID", it.getStringExtra("correlationDoctorId").toString())

        }
    }


    /**
     * The order of calls matters. initIntent must run first because isShowAdd reads isVideo,
     * isDraft and the list, and displayAdd binds the adapter to that list. initDraft runs after
     * the adapter exists, because it fills the shared list and redraws the tags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_note_new)
        showActionBar(false)
        initIntent()
        isShowAdd()
        displayAdd()
        updateTag()
        // The reply wires the agreement link in the getAgreementByCondition branch.
        onPost(
                "ym-data/agreement/getAgreementByCondition",
                mapOf("channelNumber" to "01", "fileType" to "AG02")
        )

        // Also requests the upload token, which every send and every draft save waits for.
        initCallBack()
        initDraft()
    }

    /**
     * Rebuilds the editor from the draft. Its comma-separated images become list items: for URL
     * type 1, an add tile followed by pictures; for type 2, one video item built from the second
     * entry. Its content, tag ids and tag names are also restored.
     */
    private fun initDraft() {
        if (isDraft && null != draftInfo) {
            //图片
            val imgs = draftInfo!!.images!!.split(",")
            images = draftInfo!!.images + ","
            if (draftInfo!!.urlType == 1) {
                list.add(0, NotePicInfo("").setItemType(1))
                for (str in imgs) {
                    list.add(NotePicInfo(str).setItemType(0))
                }
            } else if (draftInfo!!.urlType == 2) {
                list.add(NotePicInfo(imgs[1]).setItemType(2))
                isVideo = true
            }
            findViewById<EditText>(R.id.write_note_content_et).let {
                it.setText(draftInfo!!.content)
            }
            //标签
            if (draftInfo!!.tags!!.isNotBlank()) {
                val tagIds = draftInfo!!.tags!!.split(",")
                val tagNames = draftInfo!!.tagsName!!.split(",")
                // Ids and names are paired by position: tags "3,7" with names "A,B" give
                // NoteTag(3, "A") and NoteTag(7, "B").
                tagIds.forEachIndexed { index, _ ->
                    tagList.add(NoteTag(id = tagIds[index].toInt(), name = tagNames[index]))
                }
                updateTag()
            }
        }
    }

    /**
     * Reads the launch flags. A draft launch takes its media from the draft bean, while a fresh
     * launch takes its paths, GIF, video flag and square flag from the extras.
     */
    fun initIntent() {
        isDraft = intent.getBooleanExtra("isDraft", false)
        draftAble = intent.getBooleanExtra("draftAble", true)
        //有关联对象时不能保存草稿
        if (!intent.getStringExtra("correlationObjectId").isNullOrEmpty()) {
            draftAble = false
        }
        if (isDraft) {
            draftInfo = intent.getSerializableExtra("draftDetail") as ResponseNoteListBean
        } else {
            val imagePaths = intent.getStringArrayListExtra("images")
            gifPath = intent.getStringExtra("gifPath")
            isVideo = intent.getBooleanExtra("isVideo", false)
            isSquare = intent.getBooleanExtra("isSquare", false)
            // In a video launch the first path is the video and is typed 2. The other paths keep
            // the item's default type.
            imagePaths?.map { NotePicInfo(it) }?.let {
                if (isVideo) {
                    it[0].setItemType(2)
                }
                list.addAll(it)
            }
        }
        //首次多图时显示拖动提示
        if (!SPUtils.getBoolean("write_note") && !isVideo && list.size > 2) {
            findViewById<TextView>(R.id.tip).visibility = View.VISIBLE
            SPUtils.putValue("write_note", true)
        }
    }

    private fun initCallBack() {
        //阿里
        uploader = VODUploadClientImpl(this.applicationContext)
        //1M分片
        uploader!!.setPartSize(1048576)
        //获取上传凭证
        onGet("ym-note/file/token")
        //添加标签
        findViewById<ImageView>(R.id.add_tag).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fetches up to 100 tags. The reply opens the tag chooser in
                // onHttpSuccessResponse.
                onGet("ym-note/note/getTags", mapOf("pageNo" to 1, "pageSize" to 100))
            }
        })
        //编辑笔记内容监听
        findViewById<EditText>(R.id.write_note_content_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length against a 3000-character limit, for example
                // "120/3000".
                findViewById<TextView>(R.id.write_note_content_count).text = findViewById<EditText>(R.id.write_note_content_et).text.length.toString() + "/3000"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        //点击发送
        findViewById<TextView>(R.id.write_note_issue).setOnClickListener(object : CustomClickListener() {
            override fun onSingleClick() {
                // Checks run in order: non-blank content, at least one list entry, the agreement
                // checkbox ticked, at least one tag, and a received token. The first check that
                // fails shows its toast and stops.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.write_note_content_et).text.toString()) ||
                        findViewById<EditText>(R.id.write_note_content_et).text.toString().isBlank()) {
                    showToast(getString(R.string.note_content_no_empty))
                } else if (list.size <= 0) {
                    if (isVideo) {
                        showToast(getString(R.string.least_choose_a_video))
                    } else {
                        showToast(getString(R.string.least_choose_a_picture))
                    }
                } else if (!findViewById<CheckBox>(R.id.write_note_check).isChecked) {
                    showToast(getString(R.string.please_read_yanyi))
                } else if (tagList.size == 0) {
                    showToast(getString(R.string.please_add_a_tag))
                } else if (!isGetToken) {
                    showToast(getString(R.string.init_try_again))
                } else {
                    // Cleared so that the request carries no draft flag and the success toast
                    // describes a publish.
                    saveDraft = false
                    if (!isVideo) {
                        showLoading()
                    } else {
                        showLoading("上传进度0%")
                    }
                    //图片与gif原图叠加
                    if (!gifPath.isNullOrBlank() && list.none { it.path == gifPath }) {
                        list.add(0, NotePicInfo(gifPath!!))
                    }
                    //上传列表
                    val uploadList = arrayListOf<NotePicInfo>()
                    list.forEach {
                        if (!it.path.contains("https://") && it.path.isNotBlank() && it.path.isNotEmpty()) {
                            uploadList.add(it)
                        }
                    }
                    if (uploadList.isNotEmpty()) {
                        // Drops files queued by a previous attempt before this batch is queued.
                        uploader.clearFiles()
                        uploadList.forEachIndexed { index, uploadFile ->
                            if (!uploadFile.path.isBlank() && uploadFile.path.isNotEmpty() && !uploadFile.path.contains("https://")) {
                                // The key is "android/note/" + user id + "_" + time in
                                // milliseconds + index + extension. User 42 at time 1000 with
                                // index 2 gives "android/note/42_10002.jpg". A GIF, present only
                                // at index 0 when gifPath is set, gets ".gif", and a video note's
                                // other files get ".mp4".
                                picUrl = if (!gifPath.isNullOrBlank() && index == 0) {
                                    "android/note/" + CacheManager.getInstance().userInfo.id + "_" + System.currentTimeMillis().toString() + index + ".gif"
                                } else {
                                    "android/note/" + CacheManager.getInstance().userInfo.id.toString() + "_" + System.currentTimeMillis().toString() + index + (if (isVideo) ".mp4" else ".jpg")
                                }
                                val info = VodInfo()
                                // When the loop finishes, `myDecs` holds the description of the
                                // highest index queued.
                                myDecs = "i" + index
                                info.setDesc(myDecs)
                                uploader.addFile(uploadFile.path, "oss-cn-shanghai.aliyuncs.com", "note-bucket", picUrl, info)
                                // Remote URLs are appended in the same order the files are queued,
                                // so the posted images follow the list order.
                                images = images + "https://note-bucket.storage.example/" + picUrl + ","
                            }
                        }
                        // Without a network the screen closes after the files are queued and
                        // before the upload starts.
                        if (!NetWorkUtil.isNetWrok(this@WriteNoteActivityNew)) {
                            showToast(getString(R.string.net_wrong_try_again))
                            this@WriteNoteActivityNew.finish()
                            return
                        }
                        //提醒用户wifi最好
                        if (!NetWorkUtil.isWifi(this@WriteNoteActivityNew)) {
                            showToast(getString(R.string.not_wifi))
                        }
                        // Completion continues in aliCallback: progress, then onUploadSucceed,
                        // then issue().
                        uploader.start()
                    } else {
                        // Nothing local to upload, for example a draft whose media are all remote,
                        // so the note is posted at once.
                        issue()
                    }
                }
            }

            override fun onFastClick() {}
        })
        //草稿按钮是否显示
        if (!draftAble) {
            findViewById<TextView>(R.id.save_draft).visibility = View.GONE
        }
        //保存草稿
        findViewById<TextView>(R.id.save_draft).setOnClickListener(object : CustomClickListener() {
            override fun onFastClick() {
            }

            override fun onSingleClick() {
                onClickDraft()
            }
        })
        //返回
        findViewById<ImageView>(R.id.write_note_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickBack()
            }
        })
    }

    /**
     * Confirmation dialog built from the delete-draft layout with its buttons relabelled. "Save"
     * runs saveDraft, and the other button only closes the dialog.
     */
    private fun onClickDraft() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_draft, null)
        val tv_save = contentView.findViewById<TextView>(R.id.btn_delete)
        val tv_cancel = contentView.findViewById<TextView>(R.id.btn_cancel)
        tv_save.text=getString(R.string.save)
        tv_cancel.text=getString(R.string.no_save)
        val builder: Dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        builder.setContentView(contentView)
        builder.window.setGravity(Gravity.CENTER)
        builder.window.decorView.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams = builder.window.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        builder.show()

        tv_cancel.setOnClickListener {
            builder.dismiss()
        }

        tv_save.setOnClickListener {
            //保存草稿
            saveDraft()
            builder.dismiss()
        }
    }

    /**
     * When drafts are allowed, a bottom sheet offers save, leave without saving, or cancel.
     * Otherwise a plain dialog asks whether to give up the edit.
     */
    private fun clickBack() {
        if (draftAble) {
            var contentView = LayoutInflater.from(this).inflate(R.layout.dialog_write_note_click_back, null)
            var tv_save = contentView.findViewById<TextView>(R.id.save)
            var tv_no_save = contentView.findViewById<TextView>(R.id.no_save)
            var tv_cancel = contentView.findViewById<TextView>(R.id.cancel)
            val builder: Dialog = Dialog(this, R.style.ActionSheetDialogStyle)
            builder.setContentView(contentView)
            builder.window.setGravity(Gravity.BOTTOM)
            builder.window.decorView.setPadding(0, 0, 0, 0)
            val lp: WindowManager.LayoutParams = builder.window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            builder.window.setWindowAnimations(R.style.dialogWindowAnim)
            builder.show()

            tv_save.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    builder.dismiss()
                    //保存草稿
                    saveDraft()
                }
            })

            tv_cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    builder.dismiss()
                }
            })

            tv_no_save.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        } else {
            val dialog = AlertDialog.Builder(this).setTitle("").setMessage(getString(R.string.confirm_give_up_edit)).setPositiveButton(getString(R.string.confirm), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    finish()
                }
            }).setNegativeButton(getString(R.string.cancel), null).create()
            dialog.show()
        }
    }

    /**
     * Same upload-then-post flow as the send button, but it checks only for media and a token. It
     * skips the content, agreement, tag and network checks. The draft flag is set before
     * validation, so it stays set even when validation fails.
     */
    private fun saveDraft() {
        saveDraft = true
        if (list.size <= 0) {
            if (isVideo) {
                showToast(getString(R.string.least_choose_a_video))
            } else {
                showToast(getString(R.string.least_choose_a_picture))
            }
        } else if (!isGetToken) {
            showToast(getString(R.string.init_try_again))
        } else {
            if (!isVideo) {
                showLoading()
            } else {
                showLoading("上传进度0%")
            }
            //图片与gif原图叠加
            if (!gifPath.isNullOrBlank() && list.none { it.path == gifPath }) {
                list.add(0, NotePicInfo(gifPath!!))
            }
            //上传列表
            val uploadList = arrayListOf<NotePicInfo>()
            list.forEach {
                if (!it.path.contains("https://") && it.path.isNotBlank() && it.path.isNotEmpty()) {
                    uploadList.add(it)
                }
            }
            // With no local files, issue() posts the draft straight away using the existing
            // `images`.
            if (uploadList.isNotEmpty()) {
                uploader.clearFiles()
                uploadList.forEachIndexed { index, uploadFile ->
                    if (!uploadFile.path.isBlank() && uploadFile.path.isNotEmpty()) {
                        picUrl = if (!gifPath.isNullOrBlank() && index == 0) {
                            "android/note/" + CacheManager.getInstance().userInfo.id + "_" + System.currentTimeMillis().toString() + index + ".gif"
                        } else {
                            "android/note/" + CacheManager.getInstance().userInfo.id.toString() + "_" + System.currentTimeMillis().toString() + index + (if (isVideo) ".mp4" else ".jpg")
                        }
                        val info = VodInfo()
                        myDecs = "i" + index
                        info.setDesc(myDecs)
                        uploader.addFile(uploadFile.path, "oss-cn-shanghai.aliyuncs.com", "note-bucket", picUrl, info)
                        images = images + "https://note-bucket.storage.example/" + picUrl + ","
                    }
                }
                uploader.start()
            } else {
                issue()
            }
        }
    }

    /**
     * The add tile is placed at index 0 only for a new picture note, and only while the list holds
     * nine items or fewer.
     */
    private fun isShowAdd() {
        if (!isVideo && !isDraft && list.size <= 9) {
            list.add(0, NotePicInfo("").setItemType(1))
        }
    }

    //显示列表
    private fun displayAdd() {
        // A horizontal strip of pictures whose items can be dragged to reorder them. The adapter
        // receives the shared list, the touch helper and the hint view.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recyclerview_pic).layoutManager = layoutManager
        writeNotePicAdapter = WriteNotePicAdapter(this, list)
        writeNotePicAdapter.onSupportListener = this
        findViewById<RecyclerView>(R.id.recyclerview_pic).adapter = writeNotePicAdapter
        val callback = ImagesItemTouchHelperCallback(writeNotePicAdapter!!)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerview_pic))
        writeNotePicAdapter.setTouchHelper(itemTouchHelper)
        writeNotePicAdapter.tip = findViewById<TextView>(R.id.tip)
    }

    /**
     * Redraws the tag row from tagList. With no tags the placeholder shows; at three tags the add
     * button hides; sizes above three draw nothing.
     */
    private fun updateTag() {
        findViewById<LinearLayout>(R.id.note_tag).removeAllViews()

        when (tagList.size) {
            0 -> {
                findViewById<ImageView>(R.id.add_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.no_tag_holder).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<ImageView>(R.id.add_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.no_tag_holder).visibility = View.GONE
                findViewById<LinearLayout>(R.id.note_tag).addView(createTag(tagList[0]))
            }
            2 -> {
                findViewById<ImageView>(R.id.add_tag).visibility = View.VISIBLE
                findViewById<TextView>(R.id.no_tag_holder).visibility = View.GONE
                tagList.forEach {
                    findViewById<LinearLayout>(R.id.note_tag).addView(createTag(it))
                }
            }
            3 -> {
                findViewById<ImageView>(R.id.add_tag).visibility = View.GONE
                findViewById<TextView>(R.id.no_tag_holder).visibility = View.GONE
                tagList.forEach {
                    findViewById<LinearLayout>(R.id.note_tag).addView(createTag(it))
                }
            }
            else -> {
            }
        }
    }

    /**
     * The adapter passes the tapped picture's position in the list.
     */
    override fun onSupport(data: Int) {
        imageClickAction(data)
    }

    /**
     * A draft whose stored cover is square forces square picking. Only type-0 items count toward
     * the limit of nine, so the add tile and the video are not counted.
     */
    override fun onAdd(data: Int) {
        if (null != draftInfo) {
            if (draftInfo!!.coverPicWidth == draftInfo!!.coverPicHeight) {
                isSquare = true
            }
        }
        if (list.count { it.itemType == 0 } == 9) {
            showToast(getString(R.string.most_select_nine_picture))
        } else {
            startActivity(
                    Intent(this, AddPicActivity::class.java).putExtra("selectNum", list.count { it.itemType == 0 })
                            .putExtra("isSquare", isSquare).putExtra("isAdd", true).putExtra("correlationObjectId", intent.getStringExtra("correlationObjectId")).putExtra("correlationDoctorId", intent.getStringExtra("correlationDoctorId")))
        }
    }

    /**
     * Bottom sheet for the video item. Preview plays the file in SimplePlayer, and edit opens
     * VideoClipActivity with the correlation ids; the edit option is hidden for drafts.
     */
    override fun onVideoClick(data: NotePicInfo) {
        //点击视频
        var contentView = LayoutInflater.from(this).inflate(R.layout.dialog_write_note_edit_video, null)
        var tv_preview = contentView.findViewById<TextView>(R.id.preview)
        var tv_edit = contentView.findViewById<TextView>(R.id.edit)
        var tv_cancel = contentView.findViewById<TextView>(R.id.cancel)
        val builder: Dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        if (isDraft) tv_edit.visibility = View.GONE
        builder.setContentView(contentView)
        builder.window.setGravity(Gravity.BOTTOM)
        builder.window.decorView.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams = builder.window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        builder.window.setWindowAnimations(R.style.dialogWindowAnim)
        builder.show()
        tv_preview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@WriteNoteActivityNew, SimplePlayer::class.java).putExtra("path", data.path))
                builder.dismiss()
            }
        })
        tv_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@WriteNoteActivityNew, VideoClipActivity::class.java).putExtra("correlationObjectId", intent.getStringExtra("correlationObjectId")).putExtra("correlationDoctorId", intent.getStringExtra("correlationDoctorId")))
            }
        })
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                builder.dismiss()
            }
        })
    }

    /**
     * Dispatches on the request path. Each branch continues a flow started elsewhere in this
     * activity.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-note/file/token" -> {
                // Token fields go to init together with the upload callback on first use, or to
                // resumeWithToken after an expiry.
                var tokenInfo = JSON.parseObject(any.toString(), AliTokenInfo::class.java)
                isGetToken = true
                if (boo) {
                    uploader!!.init(tokenInfo!!.AccessKeyId, tokenInfo!!.AccessKeySecret, tokenInfo!!.SecurityToken, tokenInfo!!.Expiration, aliCallback)
                } else {
                    uploader!!.resumeWithToken(tokenInfo!!.AccessKeyId, tokenInfo!!.AccessKeySecret, tokenInfo!!.SecurityToken, tokenInfo!!.Expiration)
                }
            }
            "ym-note/note/save" -> {
                // Toast choice: with drafts allowed, it is the publish message, or the draft-saved
                // message when saveDraft is set. Without drafts, a linked note gets the publish
                // message and any other note gets the edit-success message.
                val str = if (draftAble) {
                    if (!saveDraft) {
                        if (isVideo) {
                            getString(R.string.after_write_video_note_success)
                        } else {
                            getString(R.string.write_note_success)
                        }
                    } else {
                        getString(R.string.save_draft_success)
                    }
                } else {
                    if (!intent.getStringExtra("correlationObjectId").isNullOrEmpty()) {
                        if (isVideo) {
                            getString(R.string.after_write_video_note_success)
                        } else {
                            getString(R.string.write_note_success)
                        }
                    } else {
                        getString(R.string.edit_note_success)
                    }
                }
                showToast(str)
                // Goes to the home screen with index 3, closes the video clip screen for video
                // notes, and deletes the list's files.
                startActivity(Intent(this, HomeActivity::class.java).putExtra("index", 3))
                if (isVideo) {
                    MedicalBeautyApp.destroyActivity("VideoClipActivity")
                }
                //删除本地文件
                list.forEach {
                    FileUtil.deleteFile(File(it.path))
                }
            }
            "ym-note/note/getTags" -> {
                // Parses the tag page and opens a three-column chooser. Tags already chosen are
                // ticked by matching ids and copied into the adapter's selection.
                val tags = (any as JSONArray).toJavaList(NoteTag::class.java)
                //显示标签列表
                val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_write_note_choose_tag, null)
                val tv_title = contentView.findViewById<TextView>(R.id.title)
                val tv_cancel = contentView.findViewById<TextView>(R.id.back)
                val tv_confirm = contentView.findViewById<TextView>(R.id.confirm)
                val list_tag = contentView.findViewById<RecyclerView>(R.id.list_tag)
                temTagNum = tv_title
                val layoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
                list_tag.layoutManager = layoutManager
                val adapter = WriteNoteTagAdapter(this, tags as ArrayList<NoteTag>)
                list_tag.adapter = adapter
                if (tagList.size != 0) {
                    tagList.forEach {
                        tags.forEach { it1 ->
                            if (it1.id == it.id) {
                                it1.isChecked = true
                            }
                        }
                    }
                    //已添加
                    adapter.selectedList.addAll(tagList)
                }
                val builder: Dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                builder.setContentView(contentView)
                builder.window.setGravity(Gravity.BOTTOM)
                builder.window.decorView.setPadding(0, 0, 0, 0)
                val lp: WindowManager.LayoutParams = builder.window.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                builder.window.setWindowAnimations(R.style.dialogWindowAnim)
                builder.show()
                // Confirm needs at least one selected tag, then replaces tagList with the
                // selection and redraws the row.
                tv_confirm.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (adapter.selectedList.size == 0) {
                            showToast(getString(R.string.least_add_a_tag))
                        } else {
                            tagList.clear()
                            tagList.addAll(adapter.selectedList)
                            builder.dismiss()
                            updateTag()
                        }
                    }
                })
                tv_cancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        builder.dismiss()
                    }
                })
            }
            "ym-data/agreement/getAgreementByCondition" -> {
                // The agreement text becomes clickable and opens the returned URL in
                // BaseWebActivity, titled with the file name.
                val bean = (any as JSONObject).toJavaObject(AgreementBean::class.java)
                findViewById<TextView>(R.id.write_note_agree).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(this@WriteNoteActivityNew, BaseWebActivity::class.java)
                        intent.putExtra("key_url", bean.serviceUrl)
                        intent.putExtra("title", bean.fileName)
                        startActivity(intent)
                    }
                })
            }
        }
    }

    /**
     * Without a token nothing can be uploaded, so the screen closes. A failed save resets the URL
     * state, so the next attempt re-queues every local file from a clean baseline.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-note/file/token" -> {
                finish()
            }
            "ym-note/note/save" -> {
                picUrl = ""
                images = if (null != draftInfo) {
                    draftInfo!!.images + ","
                } else {
                    ""
                }
            }
        }
    }

    /**
     * Picture items only. The bottom sheet offers to make the picture the main image or to delete
     * it.
     */
    private fun imageClickAction(position: Int) {
        if (isVideo) {
            return
        } else {
            //点击图片
            var contentView = LayoutInflater.from(this).inflate(R.layout.dialog_write_note_edit_image, null)
            var tv_main = contentView.findViewById<TextView>(R.id.set_main_image)
            var tv_del = contentView.findViewById<TextView>(R.id.delete_image)
            var tv_cancel = contentView.findViewById<TextView>(R.id.cancel)
            val builder: Dialog = Dialog(this, R.style.ActionSheetDialogStyle)
            builder.setContentView(contentView)
            builder.window.setGravity(Gravity.BOTTOM)
            builder.window.decorView.setPadding(0, 0, 0, 0)
            val lp: WindowManager.LayoutParams = builder.window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            builder.window.setWindowAnimations(R.style.dialogWindowAnim)
            builder.show()

            tv_main.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //设为主图，有添加按钮时插在其后
                    val first = list.filter { it.itemType == 1 }.firstOrNull()
                    val picInfo = list.removeAt(position)
                    if (null == first) {
                        list.add(0, picInfo)
                    } else {
                        list.add(1, picInfo)
                    }
                    writeNotePicAdapter.notifyDataSetChanged()
                    builder.dismiss()
                }
            })

            tv_del.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //删除图片
                    val checkImagesCount = list.count { it.itemType == 0 }
                    if (checkImagesCount == 1) {
                        if (isVideo) {
                            showToast(getString(R.string.least_include_a_video))
                        } else {
                            showToast(getString(R.string.least_include_a_picture))
                        }
                    } else {
                        if (list[position].path.contains("https://")) {
                            // A remote picture's URL is also removed from `images`, so it is not
                            // posted: "u1,u2," becomes "u1," when u2 is deleted.
                            images = images.replace(list[position].path + ",", "")
                        }
                        list.removeAt(position)
                        writeNotePicAdapter.notifyDataSetChanged()
                    }
                    builder.dismiss()
                }
            })

            tv_cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    builder.dismiss()
                }
            })
        }
    }

    /**
     * Tag chip whose view tag holds the tag id. Tapping it removes the first tagList entry with
     * that id and redraws the row.
     */
    private fun createTag(bean: NoteTag): View {
        //创建tagView
        val tagView = layoutInflater.inflate(R.layout.item_note_tag, findViewById<LinearLayout>(R.id.note_tag), false)
        val tv_tag_name = tagView.findViewById(R.id.tag_name) as TextView
        tv_tag_name.text = bean.name
        tagView.tag = bean.id
        tagView.findViewById<TextView>(R.id.tag_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val it = tagList.iterator()
                while (it.hasNext()) {
                    val tagId = it.next().id
                    if (tagId == tagView.tag) {
                        it.remove()
                        break
                    }
                }
                updateTag()
            }
        })
        return tagView
    }

    /**
     * Closing this screen also closes the video clip screen.
     */
    override fun finish() {
        MedicalBeautyApp.destroyActivity("VideoClipActivity")
        super.finish()
    }
    /**
     * Deletes the files at every path in the list before the activity is destroyed.
     */
    override fun onDestroy() {
        //删除本地文件
        list.forEach {
            FileUtil.deleteFile(File(it.path))
        }
        super.onDestroy()
    }

    /**
     * The hardware back key goes through the same save or discard prompt as the on-screen back
     * button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                clickBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * While an upload is running, this asks for confirmation and then stops the uploader and
     * disposes every pending request in requestList. canShowDialog is false while the dialog is
     * visible. When no upload is running, this override does nothing.
     */
    override fun onBack() {
        if (uploader!!.status == VodUploadStateType.STARTED) {
            val dialog = AlertDialog.Builder(this).setTitle("")
                    .setMessage(getString(R.string.confirm_give_up_upload))
                    .setPositiveButton(getString(R.string.confirm
                    )) { _, _ ->
                        uploader!!.stop()
                        for (disposable in requestList) {
                            disposable.dispose()
                        }
                    }.setNegativeButton(getString(R.string.cancel), null).create()
            dialog.show()
            canShowDialog = false
            dialog.setOnDismissListener {
                canShowDialog = true
            }
        }
    }

}

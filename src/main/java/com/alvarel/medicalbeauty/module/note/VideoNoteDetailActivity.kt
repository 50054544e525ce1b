/*
 * Shows a single video note and lets the viewer like, collect, follow, comment on and share it.
 * onCreate requests the note detail, and onHttpSuccessResponse routes every reply by comparing its
 * url to the request path or to a stored URL field. The detail reply fills the author, text, date,
 * tags and counters and starts playback, which loops by restarting on completion. A Timer copies
 * the player position into a seek bar every 10 ms, and isAutoTouch tells those updates apart from
 * user drags. Fields such as noteDetail, isOther and commentContentTep are shared state, so the
 * detail and comment dialog must load before the actions that read them.
 */
package com.alvarel.medicalbeauty.module.note

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnTouchListener
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.cyvemex.silolib.util.NetWorkUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.CommentInfo
import com.alvarel.medicalbeauty.bean.NoteDetailBean
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.callback.NoteDetailInterface
import com.alvarel.medicalbeauty.dialog.ShareDialogFragment
import com.alvarel.medicalbeauty.http.request.CreateCommentReq
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import com.alvarel.medicalbeauty.util.ImageLoaderUtils
import com.alvarel.medicalbeauty.widget.EmptyControlVideo

import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_note_video_detail.*

class VideoNoteDetailActivity : HttpActivity(), NoteDetailInterface, CommentAdapter.CommentCallBack {
    // Set true by the timer just before each programmatic progress update and false when the bar
    // is touched. onProgressChanged seeks only when it is false, so timer ticks never seek. It is
    // declared nullable but is only ever assigned non-null here, and it is read with !!.
    @JvmField
    var isAutoTouch : Boolean? = false//是否自动触动seekbar
    // Taken from the "data" extra and used in the like and collect requests; onCommentAction
    // parses it with BigInteger, so it must be a decimal number string.
    private var noteId: String = ""


    //参数
    private var detailUrl: String = ""//详情信息
    // Starts as an empty bean and is replaced whole by each detail reply; the like, collect,
    // follow and comment handlers then change its fields in place.
    private var noteDetail = NoteDetailBean.ResultBean()
    // A cancelled java.util.Timer rejects new tasks, so onAutoComplete swaps in a fresh instance;
    // onPrepared always schedules on whichever instance is current.
    @JvmField
    var timer = Timer()//进度循环
    // Assigned when praise is tapped; the response handler matches a reply against it, and it
    // stays empty until the first tap.
    private var likeUrl : String = ""//点赞
    // Includes the author's id, so a reply is recognised as a follow result only by an exact match
    // with this path.
    private var attentionUrl : String = ""//关注
    private var videoUrl : String = ""//视频地址
    private var imageUrl : String = ""//图片地址
    private var currentComment: CommentInfo? = null
    // The backing list for the comment adapter; it is cleared and refilled on each comment list
    // reply, and each new adapter shares it.
    private val list = arrayListOf<CommentInfo>()
    private var userName: String? = null
    // objectId and userId hold the reply target chosen in the comment callbacks; onCommentAction
    // reads them only when isOther is true.
    private var objectId: BigInteger? = null
    private var userId: BigInteger? = null
    private lateinit var adapter: CommentAdapter
    // Reply mode flag: it is reset to false whenever the comment dialog is rebuilt and set true by
    // a comment click.
    private var isOther = false
    var imm: InputMethodManager? = null
    var currentPosition: Int? = 0
    var comment_dialog: Dialog? = null

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SDK 24 and above only: the status bar is made transparent and content is laid out under
        // it, so the video fills the screen behind the bar.
        if (Build.VERSION.SDK_INT > 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            val decorView = window.decorView
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_note_video_detail, true)
        //检测网络
        if (!NetWorkUtil.isNetWrok(this)) {
            showToast(getString(R.string.net_wrong_try_again))
            finish()
        }
        //检测网络Wifi
        if (!NetWorkUtil.isWifi(this)) {
            showToast(getString(R.string.not_wifi))
        }
        imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The "data" extra is required, because the value is assigned to a non-null String.
        noteId = intent.getStringExtra("data")
        detailUrl = "ym-note/note/detail/$noteId"
        // The detail reply comes back to onHttpSuccessResponse, matched by url == detailUrl.
        onGet(detailUrl)


        //视频播放控件
        video_view.setVideoAllCallBack(object : GSYSampleCallBack() {

            // Fires when the source is ready. It hides the cover, sets the bar's max to the
            // duration, and starts 10 ms ticks that mirror the position; for example, a 15000 ms
            // clip at position 7500 puts the thumb at the midpoint.
            override fun onPrepared(url: String?, vararg objects: Any) {
                super.onPrepared(url, *objects)
                dismissLoading()
                video_image.visibility = View.GONE
                var duration: Int = video_view.getDuration()
                seekBar.max = duration
                // java.util.Timer runs the task on its own thread after a 10 ms delay and then
                // every 10 ms until it is cancelled.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // The flag is raised before progress is set, so the listener treats the
                        // change as a timer update and does not seek back to the same position.
                        isAutoTouch = true
                        seekBar.progress = video_view.currentPositionWhenPlaying
                    }
                }, 10, 10)

            }

            // When the clip ends, the old timer is cancelled and replaced, and startPlayLogic
            // plays it again. The next onPrepared then schedules ticks on the new timer, which
            // gives continuous looping without stacking tasks.
            override fun onAutoComplete(url: String?, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                timer.cancel()
                timer = Timer()
                video_view.startPlayLogic()//自动播放
            }
        })

        // A disabled SeekBar ignores drags, so while disabled its progress comes only from the
        // timer.
        seekBar.isEnabled = false
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if(!isAutoTouch!!) {
                    video_view!!.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Clearing the flag lets a user drag seek the player; returning false leaves the SeekBar
        // to handle the event itself.
        seekBar.setOnTouchListener(OnTouchListener { _, _ ->
            isAutoTouch = false
            false
        })


        // The open and close actions switch between the collapsed bottom panel and the expanded
        // panel; tapping the dim background also collapses it.
        note_detail_open.setOnClickListener {
            clickOpenAction()
        }
        note_detail_close.setOnClickListener {
            clickCloseAction()
        }
        black_ground.setOnClickListener {
            clickCloseAction()
        }
        video_back.setOnClickListener {
            finish()
        }
        video_note_detail_bottom_comment.setOnClickListener{
            // Requests the first page of up to 100 comments for this note with objType 2; the
            // reply builds and shows the comment dialog.
            onGet("ym-user/comment/listByType", mapOf("objId" to noteDetail.id.toString(), "pageNo" to 1, "pageSize" to 100, "objType" to 2))
        }
        video_note_detail_bottom_praise.setOnClickListener {
            onClickBottomPraise()
        }
        video_note_detail_bottom_collect.setOnClickListener {
            onClickBottomCollect()
        }
        note_detail_follow_open.setOnClickListener {
            onClickAttention()
        }
        note_detail_follow_bottom.setOnClickListener{
            onClickAttention()
        }
        note_detail_pic_bottom.setOnClickListener {
            onClickPic()
        }
        note_detail_pic_open.setOnClickListener {
            onClickPic()
        }
    }


    //显示分享对话框
    private fun showShareDialog(id: Int, title: String, img: String, des: String, editNoteInfo: NoteInfo?) {
        val fragment = ShareDialogFragment()
        val bundle = Bundle()
        // The type is 2 when the note author's id, converted to BigInteger, equals the cached
        // user's id, and 3 otherwise.
        bundle.putInt("type", if (noteDetail.userId?.let { BigInteger.valueOf(it.toLong()) } == CacheManager.getInstance().userInfo.id) 2 else 3)
        bundle.putString("id", id.toString())
        bundle.putString("title", title)
        bundle.putString("img", img)
        bundle.putString("des", des)
        bundle.putBoolean("isDraft", false)
        bundle.putParcelable("draftDetail", editNoteInfo)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "")
    }

    //    头像
    fun onClickPic() {
        var type = noteDetail.type
        // The author's type decides where intoPage navigates: a personal page or a doctor page.
        intoPage(type, noteDetail.userId?.let { BigInteger.valueOf(it.toLong()) }, noteDetail.nickname, noteDetail.isMyself, noteDetail.headPic)
    }

    //    关注
    fun onClickAttention() {
        if (isLogin()) {
            // The author's type is sent with the follow request; the local concern state changes
            // only when the reply arrives.
            attentionUrl = "ym-user/user/attention/" + noteDetail.userId
            onPost(attentionUrl, mapOf("type" to noteDetail.type))
        }
    }

    //    底部点赞
    fun onClickBottomPraise() {
        if (isLogin()) {
            likeUrl = "ym-note/note/like/${noteId}"
            // Sends type 2 when the note is already liked and 1 when it is not, so each tap asks
            // for the opposite state; noteDetail.liked flips only on success.
            onGet(likeUrl, mapOf("type" to if (noteDetail.liked) 2 else 1))
        }
    }

    //    底部收藏
    fun onClickBottomCollect() {
        if (isLogin()) {
            // Same toggle as praise: type 2 un-collects a collected note and 1 collects it, and
            // the local flag flips in the reply handler.
            onGet("ym-note/note/collect", mapOf("noteId" to noteId, "type" to if (noteDetail.collect) 2 else 1))
        }
    }

    fun onClickAction() {

    }

    //跳转页面
    private fun intoPage(type: Int?, userId: BigInteger?, nickName: String?, isMyself: Boolean?, userPic: String?) {
        // Type 1 with isMyself true opens the viewer's own page, but only after login, with no
        // extras. Another user's page gets type, id, nickname and picture. Type 2 opens the doctor
        // page, and any other type does nothing. isMyself!! throws if it is null for type 1.
        if (1 == type) {//普通用户
            if (isMyself!!) {//自己
                if (isLogin()) {
                    startActivity(Intent(this, PersonalPageActivity::class.java))
                }
            } else {//其他用户
                var intent = Intent(this, PersonalPageActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("userId", userId.toString())
                intent.putExtra("nickName", nickName.toString())
                intent.putExtra("userPic", userPic.toString())
                startActivity(intent)
            }
        } else if (2 == type) {//医生
            val intent = Intent(this, DoctorDetailActivity::class.java)
            intent.putExtra("doctor_id", userId.toString())
            startActivity(intent)
        }

    }

    private fun clickOpenAction() {
        // The collapsed and expanded panels are never both visible; opening also shows the dimming
        // layer that closes on tap.
        content_bottom.visibility = View.INVISIBLE
        content_open.visibility = View.VISIBLE
        black_ground.visibility = View.VISIBLE
    }

    private fun clickCloseAction() {
        content_bottom.visibility = View.VISIBLE
        content_open.visibility = View.INVISIBLE
        black_ground.visibility = View.INVISIBLE
    }

    private fun createTag(tagName: String): View {
        // Inflated against its target row for layout params with attachToRoot false, so the caller
        // adds the view; createTagBottom does the same for the bottom row.
        val view = layoutInflater.inflate(R.layout.detail_note_tag, tag_linear, false)
        view.findViewById<TextView>(R.id.tag_name).text = "#" + tagName
        return view
    }

    private fun createTagBottom(tagName: String): View {
        val view = layoutInflater.inflate(R.layout.detail_note_tag, tag_linear_bottom, false)
        view.findViewById<TextView>(R.id.tag_name).text = "#" + tagName
        return view
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        if (url == detailUrl) {
            // The whole bean is replaced, so any local toggles from earlier replies are
            // overwritten by server values.
            noteDetail = JSON.parseObject(any.toString(), NoteDetailBean.ResultBean::class.java)
            if (!TextUtils.isEmpty(noteDetail.headPic)) {
                ImageLoader.loadImageCircle(this, note_detail_pic_bottom, noteDetail.headPic)
            }
            if (!TextUtils.isEmpty(noteDetail.headPic)) {
                ImageLoader.loadImageCircle(this, note_detail_pic_open, noteDetail.headPic)
            }
            note_detail_name_bottom.text = noteDetail.nickname
            note_detail_name_open.text = noteDetail.nickname
            note_detail_content_bottom.text = noteDetail.context
            note_detail_content_open.text = noteDetail.context
            // createTime is epoch milliseconds formatted as month-day hour:minute; it must be
            // non-null because of the !!.
            note_detail_date_bottom.text = SimpleDateFormat("MM-dd HH:mm").format(Date(noteDetail.createTime!!))
            note_detail_date_open.text = SimpleDateFormat("MM-dd HH:mm").format(Date(noteDetail.createTime!!))

            video_note_detail_bottom_praise.isChecked = noteDetail.liked
            refreshAttention()
            video_note_detail_bottom_collect.isChecked = noteDetail.collect
            // A zero count shows the label alone and any other count is appended to it; for
            // example, with likeCnt 12 the text is the liked or unliked label followed by "12".
            var likeCnt: Any = if (noteDetail.likeCnt == 0) "" else noteDetail.likeCnt
            var collectCnt: Any = if (noteDetail.collectCnt == 0) "" else noteDetail.collectCnt
            var collect: String = if (!noteDetail.collect) getString(R.string.store) else getString(R.string.collected)
            var praise: String = if (!noteDetail.liked) getString(R.string.prise) else getString(R.string.prised)
            video_note_detail_bottom_praise_value.text = praise + likeCnt
            video_note_detail_bottom_collect_value.text = collect + collectCnt

            // The expand button appears only when the text is longer than 20 characters.
            if (noteDetail.context.length > 20) {//需要打开按钮
                note_detail_open.visibility = View.VISIBLE
            }


            // tagsName is comma separated. Each tag gets a "#" prefix and is added to both the
            // expanded row and the bottom row, so "a,b" gives "#a" and "#b" in each; "" gives none.
            tag_linear.removeAllViews()
            // Both rows are cleared first because onShareDialogDismiss reloads the detail, and
            // without clearing the tags would be added again.
            tag_linear_bottom.removeAllViews()
            if (noteDetail.tagsName.contains(",")) {//tagName存在多个的情况
                var str = noteDetail.tagsName.split(",")
                for (s in str) {
                    tag_linear.addView(createTag(s))
                    tag_linear_bottom.addView(createTagBottom(s))
                }
            } else if (noteDetail.tagsName.isNotEmpty()) {
                tag_linear.addView(createTag(noteDetail.tagsName))
                tag_linear_bottom.addView(createTagBottom(noteDetail.tagsName))
            }
            // The loading indicator stays until the player's onPrepared dismisses it.
            showLoading()


            // images is comma separated. A single entry is used whole; otherwise the second entry
            // is the video and the first is the share image. For example, "a.jpg,b.mp4" plays
            // b.mp4 and shares a.jpg.
            val imageList = noteDetail.images.split(",")
            if(imageList.size == 1) {
                videoUrl = noteDetail.images
            }else {
                videoUrl = imageList[1]
            }

            video_image.visibility = View.VISIBLE // 展示首帧图片
            // The cover view is loaded from the video URL and stays visible until onPrepared hides
            // it.
            ImageLoaderUtils.displayImage(0, this, video_image, videoUrl, 0f)

            //noteDetail数据拷贝
            val editNoteInfo = NoteInfo()
            // Copies the fields the share dialog needs into a NoteInfo, which is passed on as
            // "draftDetail".
            editNoteInfo.id = noteDetail.id?.let { BigInteger.valueOf(it.toLong()) }
            editNoteInfo.tags = noteDetail.tags
            editNoteInfo.tagsName = noteDetail.tagsName
            editNoteInfo.images = noteDetail.images
            editNoteInfo.content = noteDetail.context
            editNoteInfo.coverPicHeight = noteDetail.coverPicHeight
            editNoteInfo.coverPicWidth = noteDetail.coverPicWidth
            editNoteInfo.urlType = noteDetail.urlType

            // The listener is set again on each detail reply, so it captures the latest
            // editNoteInfo and imageList.
            video_share.setOnClickListener {
                showShareDialog(noteDetail.id!!, getString(R.string.index_record_title), imageList[0], noteDetail.context, editNoteInfo)
            }

            // Each detail reply, including the reload after sharing, sets up the source again and
            // restarts playback.
            video_view.setUp(videoUrl, true, "")
            video_view.startPlayLogic()


        } else if (url == "ym-user/comment/listByType") {//评论列表
            // Every list reply inflates a new dialog and a new adapter over the shared list.
            // commentContentTep points at this dialog's EditText so comment clicks can set its
            // hint.
            val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_video_comment, null)
            val rv: ListView = inflate.findViewById(R.id.list_video_comment)
            val commentContent = inflate.findViewById<EditText>(R.id.edt_comment)
            val sentComment = inflate.findViewById<TextView>(R.id.send_comment)
            commentContentTep = commentContent
            isOther = false
            adapter = CommentAdapter(this, list)
            rv.adapter = adapter
            adapter.commentCallBack = this
            // A null body leaves the previous list contents in place.
            if(any !=null){
                list.clear()
                list.addAll(JSON.parseArray(any.toString(), CommentInfo::class.java))
                adapter.notifyDataSetChanged()
            }
            sentComment.setOnClickListener {
                onCommentAction(commentContent)
            }
            // The dialog is anchored to the bottom, full width and content height, with the decor
            // padding removed so it reaches the screen edges.
            comment_dialog = Dialog(this@VideoNoteDetailActivity, R.style.ActionSheetDialogStyle)
            comment_dialog!!.setContentView(inflate)
            comment_dialog!!.window!!.setGravity(Gravity.BOTTOM)
            comment_dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
            comment_dialog!!.window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            comment_dialog!!.window!!.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            comment_dialog!!.window!!.setWindowAnimations(R.style.dialogWindowAnim)
            comment_dialog!!.show()
        } else if (url == "ym-user/comment/comment") {//发表评论
            showToast(getString(R.string.comment_success))
            comment_dialog!!.dismiss()
            // The count is changed only locally; nothing on this screen shows commentCnt.
            noteDetail.commentCnt += 1
        } else if (url == attentionUrl) {//关注接口成功
            // A concern of 0 becomes 1 (follow). Both 1 and 2 become 0 (unfollow). Other values
            // leave the state and icons unchanged.
            when {
                noteDetail.concern == 0 -> {
                    noteDetail.concern = 1
                    refreshAttention()
                    showToast(getString(R.string.follow_success))
                }
                noteDetail.concern == 1 -> {
                    noteDetail.concern = 0
                    refreshAttention()
                    showToast(getString(R.string.unfollow_success))
                }
                noteDetail.concern == 2 -> {
                    noteDetail.concern = 0
                    refreshAttention()
                    showToast(getString(R.string.unfollow_success))
                }
                else -> {
                }
            }
        } else if (url == likeUrl) {
            // Flips liked and adjusts the count to match; for example, unliked with 5 likes
            // becomes liked with 6. It then broadcasts the note id with the like flag set and
            // redraws the label.
            noteDetail.liked = !noteDetail.liked
            if (noteDetail.liked) {
                showToast(getString(R.string.praise_success))
                noteDetail.likeCnt += 1
            } else {
                showToast(getString(R.string.unpraise_success))
                noteDetail.likeCnt -= 1
            }
            MBIntentHelper.sendBroadCast_refreshNoteData(this, null, null, noteDetail.id, null, true)

            var likeCnt: Any = if (noteDetail.likeCnt == 0) "" else noteDetail.likeCnt
            var praise: String = if (!noteDetail.liked) getString(R.string.prise) else getString(R.string.prised)
            video_note_detail_bottom_praise_value.text = praise + likeCnt

        } else if (url == "ym-note/note/collect") {//收藏
            // Mirrors the like branch for collecting, but sets the collect flag in the broadcast
            // instead.
            noteDetail.collect = !noteDetail.collect
            if (noteDetail.collect) {
                showToast(getString(R.string.collect_success))
                noteDetail.collectCnt += 1
            } else {
                showToast(getString(R.string.uncollect_success))
                noteDetail.collectCnt -= 1
            }
            MBIntentHelper.sendBroadCast_refreshNoteData(this, null, null, noteDetail.id, true, null)

            var collectCnt: Any = if (noteDetail.collectCnt == 0) "" else noteDetail.collectCnt
            var collect: String = if (!noteDetail.collect) getString(R.string.store) else getString(R.string.collected)
            video_note_detail_bottom_collect_value.text = collect + collectCnt
        }
    }

    // concern values 1 and 2 both show the followed icon and 0 shows the follow icon; any other
    // value leaves the icons as they were.
    private fun refreshAttention() {
        if (noteDetail.concern == 0) {
            note_detail_follow_open.setImageResource(R.drawable.follow_video)
            note_detail_follow_bottom.setImageResource(R.drawable.follow_video)
        } else if (noteDetail.concern == 1) {
            note_detail_follow_open.setImageResource(R.drawable.followed_video)
            note_detail_follow_bottom.setImageResource(R.drawable.followed_video)
        } else if (noteDetail.concern == 2) {
            note_detail_follow_open.setImageResource(R.drawable.followed_video)
            note_detail_follow_bottom.setImageResource(R.drawable.followed_video)
        }
    }


    // Closing the share dialog reruns the whole detail path, so text, tags and counters refresh
    // and playback restarts.
    override fun onShareDialogDismiss() {//刷新数据
        onGet(detailUrl)

    }


    // This field is set only when the comment dialog is built; the callbacks below dereference it
    // with !!, so they depend on the dialog having been shown first.
    private var commentContentTep: EditText? = null
    // Selects a comment as the reply target. It clears any typed text, shows "@name" as the hint,
    // and switches onCommentAction into reply mode.
    override fun onCommentClick(item: CommentInfo) {
        userName = item.userNickname
        objectId = item.id
        userId = item.userId
        commentContentTep!!.text.clear()
        commentContentTep!!.hint = "@$userName"
        isOther = true
    }

    override fun onSubCommentClick(commentReplyInfo: CommentInfo.CommentReplyInfo) {
        userName = commentReplyInfo.userNickname
        objectId = commentReplyInfo.id
        // Unlike the top-level comment, the reply's userId is a string and is parsed into a
        // BigInteger.
        userId = commentReplyInfo.userId?.let { BigInteger(it) }
        commentContentTep!!.text.clear()
        commentContentTep!!.hint = "@$userName"
        isOther = true
    }

    // A top-level comment targets the note (objType 2, owner is the note author). In reply mode
    // the target comment id becomes objId with objType 1, and the target user becomes both replyId
    // and ownerId. Empty text shows a toast and sends nothing.
    private fun onCommentAction(commentContent: EditText) {
        val req = CreateCommentReq()
        req.objId = BigInteger(noteId)
        req.objType = 2
        req.ownerId = noteDetail.userId?.let { BigInteger.valueOf(it.toLong()) }
        if (isOther) {
            req.objId = objectId
            req.objType = 1
            req.replyId = userId
            req.ownerId = userId
        }
        req.content = commentContent.text.toString()
        if (TextUtils.isEmpty(commentContent.text.toString())) {
            Toast.makeText(this@VideoNoteDetailActivity, getString(R.string.comment_not_empty), Toast.LENGTH_SHORT).show()
        } else {
            // Sent as a request body; the success reply is matched by this exact path and closes
            // the dialog.
            onBody("ym-user/comment/comment", req)
        }
    }


    override fun onPause() {
        super.onPause()
        // Forwards the lifecycle to the player so playback pauses with the activity; onResume
        // resumes it.
        video_view.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        video_view.onVideoResume()
    }

    override fun onDestroy() {
        // Releases all players, cancels the timer so ticks stop touching the seek bar, and
        // detaches listeners so no callback fires after destroy.
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        timer.cancel()
        video_view.setVideoAllCallBack(null)
        seekBar.setOnSeekBarChangeListener(null)
    }

    override fun onBackPressed() {
        // Detaching the callbacks first keeps onAutoComplete from restarting playback while the
        // activity finishes.
        video_view.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}

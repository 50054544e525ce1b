/*
 * Shows one note's detail page: an image pager sized from the launch intent, author info, tags,
 * counts, the first two comments and a paged list of related notes. onCreate wires the views and
 * requests the detail URL; onHttpSuccessResponse routes each reply by comparing its URL with the
 * stored URL fields, so a request's URL field must be set before it is sent. The detail reply
 * fills noteDetail, which the like, collect, follow, share and comment actions then read, and it
 * starts the first related-notes page. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, keeps the follow, like and collect state of the related notes in step
 * with changes made elsewhere.
 */
package com.alvarel.medicalbeauty.module_2_0_0.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshScrollView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.ViewPagerAdapter
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.CommentInfo
import com.alvarel.medicalbeauty.bean.NoteDetailBean
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.dialog.ShareDialogFragment
import com.alvarel.medicalbeauty.module.note.CommentAdapter
import com.alvarel.medicalbeauty.module.note.NoteCommentActivity
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBNoteDetailRecommendAdapter
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBNumberFormatHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.view.ScrollListView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_mbnote_detail.*

import java.io.Serializable
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date

class MBNoteDetailActivity : HttpActivity() {
    /**
     * Target image size from the launch intent, used only to set the pager container's aspect
     * ratio in onCreate.
     */
    private var imageWidth: Float = 0F
    private var imageHeight: Float = 0F

    private lateinit var mbCommentAdapter: CommentAdapter
    /**
     * Related-notes adapter; it shares the same list instance as the list field, so appending to
     * list and notifying is enough to show a new page.
     */
    private var mbNoteDetailRecommendAdapter: MBNoteDetailRecommendAdapter ?= null
    private var viewPager: ViewPager ? = null
    private var dotLayout: LinearLayout? = null
    private lateinit var viewPagerAdapter : ViewPagerAdapter
    private var noteId: String = ""
    private var list = arrayListOf<NoteInfo>()
    /**
     * Starts as an empty bean, so taps before the detail reply arrives read default values; each
     * detail reply replaces it.
     */
    private var noteDetail: NoteDetailBean.ResultBean = NoteDetailBean.ResultBean()
    /**
     * Detail, follow and like requests use URLs built at run time, and their replies are matched
     * against these fields, so each one has to be assigned before its request goes out.
     */
    private var detailUrl: String = ""

    private var attentionUrl: String = ""
    private var likeUrl: String = ""
    private var mbCommentList = arrayListOf<CommentInfo>()
    /**
     * Page number of the next related-notes request; it only advances when a page comes back
     * non-empty.
     */
    private var currentIndex = 1

    //获取屏幕宽高
    val dm = DisplayMetrics()
    /**
     * Order matters here: the views and adapters are wired and the note id and container size are
     * read before the detail request at the end, because its reply fills these views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mbnote_detail)
        registerBroadCasts()
        title.text = getString(R.string.note)
        findViewById<ImageView>(R.id.mb_note_detail_shareNote_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // split always yields at least one element, so imgs[0] exists even when images has
                // no comma.
                var imgs = noteDetail.images.split(",")
                val editInfo = NoteInfo(
                        null, noteDetail.context, null,
                        noteDetail.id?.toBigInteger(), null, null, null, null, null,
                        null, null, null, noteDetail.images, noteDetail.tags, noteDetail.tagsName,
                        null, noteDetail.urlType, noteDetail.coverPicHeight, noteDetail.coverPicWidth,
                        null, null, null)
                // A note whose id has not been loaded yet returns from the click without opening
                // the dialog.
                showShareDialog(noteDetail.id ?: return, getString(R.string.index_record_title),imgs[0], noteDetail.context, editInfo)
            }
        })
        findViewById<ImageView>(R.id.mb_note_detail_back_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The adapter keeps the activity's own list reference, which loadRecommendList replies
        // later append to.
        mbNoteDetailRecommendAdapter = MBNoteDetailRecommendAdapter().apply {
            mContext = this@MBNoteDetailActivity
            mList = this@MBNoteDetailActivity.list
        }
        mbCommentAdapter = CommentAdapter(this@MBNoteDetailActivity, mbCommentList)
        findViewById<ScrollListView>(R.id.note_detail_comment_lv).adapter = mbCommentAdapter
        findViewById<RecyclerView>(R.id.mb_note_detail_recycler_view).apply {
            // Vertical scrolling is turned off so the outer pull-to-refresh scroll view scrolls
            // the related notes with the rest of the page.
            layoutManager = object : LinearLayoutManager(this@MBNoteDetailActivity, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = mbNoteDetailRecommendAdapter
        }

        // Only pulling up from the bottom is enabled, so the empty pull-down handler is never
        // used; pulling up fetches the next related-notes page.
        findViewById<PullToRefreshScrollView>(R.id.recommend_scrollView).mode = PullToRefreshBase.Mode.PULL_FROM_END
        findViewById<PullToRefreshScrollView>(R.id.recommend_scrollView).setOnRefreshListener(object: PullToRefreshBase.OnRefreshListener2<ScrollView>{
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                loadRecommendList()
            }
        })

        // The id is assigned to a non-null String, so the activity needs a "data" extra; it also
        // forms the detail URL that replies are matched against.
        noteId = intent.getStringExtra("data")
        detailUrl = "ym-note/note/detail/$noteId"

        //获取宽高参数
        windowManager.defaultDisplay.getMetrics(dm)
        // Both sizes default to the screen width, so an intent without them gives a square
        // container.
        imageWidth = intent.getFloatExtra("width", dm.widthPixels.toFloat())
        imageHeight = intent.getFloatExtra("height", dm.widthPixels.toFloat())
        // The container is screen-wide and keeps the image's aspect ratio: a 1080px screen with a
        // 600x800 image gives 1080*800/600 = 1440px high; equal sides give the screen width.
        val realHeight = if(imageHeight != imageWidth ) dm.widthPixels.toFloat() * imageHeight / imageWidth else dm.widthPixels.toFloat()
        findViewById<RelativeLayout>(R.id.mb_note_detail_rl)
                .layoutParams = LinearLayout.LayoutParams(dm.widthPixels, realHeight.toInt())

        // Nested scrolling is turned off so the RecyclerView does not take scroll events from the
        // enclosing scroll view.
        mb_note_detail_recycler_view.isNestedScrollingEnabled = false
        note_detail_bottom_comment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goComment()
            }
        })
        mb_note_detail_head_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickPic()
            }
        })
        note_detail_comment_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickComment()
            }
        })
        mb_note_detail_addAttention_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickAttention()
            }
        })
        note_detail_bottom_praise.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickBottomPraise()
            }
        })
        note_detail_bottom_collect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickBottomCollect()
            }
        })

        findViewById<LinearLayout>(R.id.mb_note_detail_comment_commentNumber_layout).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                goComment()
            }
        })
        // The detail reply fills the page and then starts the first related-notes request.
        onGet(detailUrl)
    }

    override fun needShowActionBarView(): Boolean {
        return false
    }

    fun onClickPic() {
        // A null userId becomes a null BigInteger, and intoPage turns it into the text "null" in
        // its extras.
        this.intoPage(noteDetail.type, noteDetail.userId?.toBigInteger(), noteDetail.nickname, noteDetail.isMyself, noteDetail.headPic)
    }

    /**
     * Type 1 opens a personal page and type 2 opens a doctor page; any other type does nothing.
     * For the user's own note the page opens with no extras and only after the login check; for
     * other users id, nickname and avatar are passed as strings.
     */
    private fun intoPage(type: Int?, userId: BigInteger?, nickName: String?, isMyself : Boolean?, userPic : String?) {
        when (type) {
            1 -> { // 用户
                if (isMyself!!) { // 如果是自己
                    if (isLogin()) {// 判断是否登录
                        val intent = Intent(this@MBNoteDetailActivity, PersonalPageActivity::class.java)
                        startActivity(intent)
                    }
                } else { // 如果不是自己
                    val intent = Intent(this@MBNoteDetailActivity, PersonalPageActivity::class.java)
                    intent.putExtra("type", type!!)
                    intent.putExtra("userId", userId.toString())
                    intent.putExtra("nickName", nickName.toString())
                    intent.putExtra("userPic", userPic.toString())
                    startActivity(intent)
                }
            }
            2 -> { // 医生
                val intent = Intent(this@MBNoteDetailActivity, DoctorDetailActivity::class.java)
                intent.putExtra("doctor_id", userId.toString())
                startActivity(intent)
            }
        }
    }

    /**
     * 跳转评论页
     */
    fun onClickComment() {
        goComment()
    }

    fun onClickAttention() {
        // attentionUrl is set before the POST so that onHttpSuccessResponse can match the reply to
        // it.
        if (isLogin()) {
            attentionUrl = "ym-user/user/attentionNew//" + noteDetail.userId
            onPost(attentionUrl, mapOf("type" to noteDetail.type))
        }
    }

    fun onClickBottomPraise() {
        if (isLogin()) {
            likeUrl = "ym-note/note/like/$noteId"
            // Sends 1 to like and 2 to unlike, based on the current liked flag; the flag itself
            // only flips once the reply arrives.
            onGet(likeUrl, mapOf("type" to (if(noteDetail.liked) 2 else 1)))
        } else {
            // The CheckBox has already toggled itself on tap, so without a login it is forced back
            // to unchecked.
            findViewById<CheckBox>(R.id.note_detail_bottom_praise).isChecked = false
        }
    }

    fun onClickBottomCollect() {
        if (isLogin()) {
            // Uses the same convention as liking: 1 to collect and 2 to uncollect, with the local
            // flag flipped in the reply handler.
            onGet("ym-note/note/collect", mapOf("noteId" to noteId,
                    "type" to (if(!noteDetail.collect) 1 else 2)))

        } else {
            findViewById<CheckBox>(R.id.note_detail_bottom_collect).isChecked = false
        }
    }

    /**
     * 刷新关注按钮
     */
    private fun refreshAttention() {
        // Both 1 and 2 show the followed icon; any other value leaves the current icon unchanged.
        when(this.noteDetail.concern) {
            0 -> findViewById<ImageView>(R.id.mb_note_detail_addAttention_iv).setBackgroundResource(R.drawable.mb_note_add_attention_icon)// 加关注
            1 -> findViewById<ImageView>(R.id.mb_note_detail_addAttention_iv).setBackgroundResource(R.drawable.mb_note_detail_attentioned_icon)// 已关注
            2 -> findViewById<ImageView>(R.id.mb_note_detail_addAttention_iv).setBackgroundResource(R.drawable.mb_note_detail_attentioned_icon)// 已关注
        }
    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them, so it shows fully inside the scroll view. For example, rows of 120 and 80 with a 2px
     * divider give 202.
     */
    private fun setListViewHeightBasedOnChildren(listView: ListView) {

        //获取ListView对应的Adapter
        val listAdapter = listView.adapter ?: return

        //适合所有item相加的高度
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // size.
            listItem.measure(0, 0)  //计算子项View 的宽高
            totalHeight += listItem.measuredHeight  //统计所有子项的总高度
        }
        val params = listView.layoutParams
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.layoutParams = params
    }

    /**
     * Returning from another screen, such as the comment page, reloads the detail so counts and
     * comments are current.
     */
    override fun onRestart() {
        super.onRestart()
        onGet(detailUrl)
    }

    fun loadRecommendList() {
        // Requests page currentIndex with ten notes per page; isShowLoading is false so paging
        // does not show the loading overlay.
        this.onGet(url = "ym-note/note/recommendRelatedList",
                any = mapOf("noteId" to noteId, "pageNo" to currentIndex, "pageSize" to 10, "channel" to "02"), isShowLoading = false)
    }

    /**
     * Reloads the detail after the share dialog closes, since actions in it may change the note.
     */
    fun onShareDialogDismiss() {
        onGet(detailUrl)
    }

    override fun onResume() {
        super.onResume()
        // Page tracking starts in onResume and ends in onPause with the same page name, so both
        // calls stay paired.
        MobclickAgent.onPageStart("home_goodCase") //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("home_goodCase")
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-note/note/recommendRelatedList" -> {
                // The pull-to-refresh spinner is stopped for every reply, including an empty page.
                findViewById<PullToRefreshScrollView>(R.id.recommend_scrollView).onRefreshComplete()
                if(any != null) {
                    var resultList = (any as JSONArray).toJavaList(NoteInfo::class.java)
                    // A non-empty page is appended and the page counter advanced. An empty page
                    // after the first one shows the all-loaded toast; an empty first page shows
                    // nothing.
                    if (!CollectionUtils.isEmpty(resultList)) {
                        this.list.addAll(resultList)
                        currentIndex++
                        mbNoteDetailRecommendAdapter?.apply {
                            notifyDataSetChanged()
                        }
                    } else if(currentIndex > 1) {
                        showToast("已全部加载")
                    }
                } else {
                    findViewById<TextView>(R.id.mb_note_detail_recommend_final_tv).visibility = View.GONE
                }
            }
            // Each detail reply rebuilds the whole page, so it has to handle being run again on
            // restart and after the share dialog.
            detailUrl -> {
                this.noteDetail = JSON.parseObject(any.toString(), NoteDetailBean.ResultBean::class.java)
                if (!TextUtils.isEmpty(noteDetail.headPic)) {
                    ImageLoader.loadImageCircle(this@MBNoteDetailActivity, findViewById<ImageView>(R.id.mb_note_detail_head_iv), noteDetail.headPic)
                }
                findViewById<TextView>(R.id.mb_note_detail_userName_tv).text = noteDetail.nickname
                findViewById<TextView>(R.id.mb_note_detail_userSign_tv).text = noteDetail.sign
                findViewById<TextView>(R.id.mb_note_detail_noteContent_tv).text = noteDetail.context
                // Counts below 1000 get an extra "位" before the suffix; larger counts are shown
                // only in the helper's format.
                findViewById<TextView>(R.id.mb_note_detail_readNumber_tv).text = MBNumberFormatHelper.count2String(noteDetail.visitCnt) + (if(noteDetail.visitCnt < 1000) "位" else "") + "小仙女已阅"
                findViewById<TextView>(R.id.mb_note_detail_comment_commentNumber_tv).text = noteDetail.collectCnt.toString()
                // createTime is epoch milliseconds turned into month-day time with the device's
                // default time zone; the !! throws if the field is missing.
                findViewById<TextView>(R.id.mb_item_note_detail_publishDate_tv).text = SimpleDateFormat("MM-dd HH:mm:ss").format(Date(noteDetail.createTime!!))

                findViewById<TextView>(R.id.mb_note_detail_comment_zanNumber_tv).text = noteDetail.likeCnt.toString()
                findViewById<TextView>(R.id.mb_note_detail_comment_collectNumber_tv).text = noteDetail.collectCnt.toString()
                findViewById<TextView>(R.id.mb_note_detail_comment_commentNumber_tv).text = noteDetail.commentCnt.toString()
                if(this.noteDetail.doctor != null) {
                    if(this.noteDetail.doctor!!.authentication == 1) {
                        findViewById<ImageView>(R.id.note_detail_pic_rz).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.note_detail_pic_rz).visibility = View.GONE
                    }
                }
                // Tag chips are cleared first so repeated detail replies do not add duplicates.
                findViewById<LinearLayout>(R.id.tags_linear).removeAllViews()
                // One chip is created per comma-separated name. With no comma the whole string
                // becomes a single chip, and an empty one none.
                if(noteDetail.tagsName.contains(",")) {
                    for (tag: String in noteDetail.tagsName.split(",")) {
                        findViewById<LinearLayout>(R.id.tags_linear).addView(createTag(tag))
                    }
                } else if (noteDetail.tagsName.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.tags_linear).addView(createTag(noteDetail.tagsName))
                }
                // A zero count becomes the literal "0" and other counts stay Int; both print the
                // same text after toString.
                val likeCnt = if (noteDetail.likeCnt == 0) "0" else {noteDetail.likeCnt}
                val collectCnt = if (noteDetail.collectCnt == 0) "0" else {noteDetail.collectCnt}
                findViewById<TextView>(R.id.mb_note_detail_comment_zanNumber_tv).text = likeCnt.toString()
                findViewById<TextView>(R.id.mb_note_detail_comment_collectNumber_tv).text = collectCnt.toString()

                val imageList = noteDetail.images.split(",")
                // The previous pager and dot row are detached before new ones are made, so
                // refreshes do not stack several pagers in the container.
                viewPager?.let { (it.parent as? ViewGroup)?.removeView(it) }
                dotLayout?.let { (it.parent as? ViewGroup)?.removeView(it) }
                viewPager = ViewPager(this)
                val linea = LinearLayout(this)
                dotLayout = linea
                // The first image is loaded as a bitmap, and the pager, dots and comment list are
                // built in its callback, so they appear only after that image loads.
                Glide.with(this).asBitmap().load(imageList[0]).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        //因为是图片，用glide加载所以要在这里写逻辑
                        val parent = viewPager?.parent
                        if(parent != null) {
                            (parent as ViewGroup).removeAllViews()
                        }
                        // The pager goes into the container sized in onCreate, under the dot row
                        // added below.
                        findViewById<RelativeLayout>(R.id.mb_note_detail_rl).addView(viewPager)

                        if (CollectionUtils.isEmpty(imageList)) {
                            viewPager?.visibility = View.GONE
                        } else {
                            viewPagerAdapter = ViewPagerAdapter(this@MBNoteDetailActivity, imageList)
                            // The page limit equals the image count, so every page stays in memory
                            // and no image reloads while swiping.
                            viewPager?.offscreenPageLimit = viewPagerAdapter.count
                            viewPager?.adapter = viewPagerAdapter
                            linea.removeAllViews()
                            for (tip in imageList) {
                                val imageView = View(this@MBNoteDetailActivity)
                                imageView.setBackgroundResource(R.drawable.selector_note_detail_background)
                                //设置是否可用
                                imageView.isEnabled = false
                                //view的宽高
                                val params = LinearLayout.LayoutParams(20, 20)
                                //指定view的下外边距
                                params.bottomMargin = 10
                                if (tip != imageList[0]) {
                                    params.leftMargin = 10
                                }
                                linea.addView(imageView, params)
                            }
                            // The row width matches the dots' total width, so centering the row
                            // also centers the dots.
                            val params = RelativeLayout.LayoutParams(30 * imageList.size - 10, 50)
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            findViewById<RelativeLayout>(R.id.mb_note_detail_rl).addView(linea, params)
                            val childAt = linea.getChildAt(0)
                            // Dots show their state through isEnabled and the selector background;
                            // the first page starts selected.
                            childAt.isEnabled = true

                        }
                        if(noteDetail != null && !CollectionUtils.isEmpty(noteDetail.comments)) {
                            mbCommentList.clear()
                            // Only the first two comments are shown inline; more than two shows
                            // the expand-all entry, which leads to the full comment page.
                            mbCommentList.addAll(noteDetail.comments!!.filterIndexed{index, item ->
                                index < 2
                            })
                            mbCommentAdapter.apply {
                                var needShowMore = false
                                data?.run {
                                    if(noteDetail!!.comments!!.size > 2) {
                                        needShowMore = true
                                    }
                                }
                                if(needShowMore) {
                                    showExpandAllCommentView()
                                }
                                notifyDataSetChanged()
                            }
                            // The comment list sits inside a scroll view, so its height is fixed
                            // to its rows after the data changes.
                            setListViewHeightBasedOnChildren(findViewById<ScrollListView>(R.id.note_detail_comment_lv))
                        }
                    }
                })
                //小圆点
                //当前点位
                var mNum = 0
                viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    // Turns off the previous dot and turns on the one for the new page, then
                    // records the new position as current.
                    override fun onPageSelected(position: Int) {
                        viewPager?.requestLayout()
                        //把当前点设置false
                        var childAt = linea.getChildAt(mNum)
                        childAt.isEnabled = false
                        //显示新页面设置为true
                        childAt = linea.getChildAt(position)
                        childAt.isEnabled = true
                        //把当前页码重新赋值
                        mNum = position
                    }
                })


                // Checkbox state comes from the server flags, so a tap that was reverted without a
                // login is overwritten here too.
                note_detail_bottom_praise.isChecked = noteDetail.liked
                note_detail_bottom_collect.isChecked = noteDetail.collect

                refreshAttention()
                val comment = noteDetail.comment
                if (comment?.commentReplyVoList != null) {
                    var szComment = ""
                    for (reply: CommentInfo.CommentReplyInfo in noteDetail.comment?.commentReplyVoList!!) {
                        if(noteDetail.comment?.commentReplyVoList!!.indexOf(reply) != 0) {
                            szComment += "\n"
                        }
                        if(reply.ifAuthor == true) {
                            szComment += reply.content + "\n"
                        } else {
                            szComment += reply.userNickname + "回复：@" + reply.replyNickname + " " + reply.content
                        }
                    }
                }
                // The empty-comment prompt shows only when the comment count is zero, and tapping
                // it goes to the comment page like the other comment entries.
                findViewById<TextView>(R.id.note_detail_top_comment_empty).visibility = if(noteDetail.commentCnt > 0) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.note_detail_top_comment_empty).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        goComment()
                    }
                })
                // The two-comment list is filled here as well, outside the image callback, so it
                // shows without waiting for the first image.
                if(!CollectionUtils.isEmpty(noteDetail.comments)) {
                    mbCommentList.clear()
                    mbCommentList.addAll(noteDetail.comments!!.filterIndexed{index, item ->
                        index < 2
                    })
                    mbCommentAdapter.notifyDataSetChanged()
                    setListViewHeightBasedOnChildren(findViewById<ScrollListView>(R.id.note_detail_comment_lv))
                }
                // Focusing the pager makes the scroll view open at the top instead of jumping to a
                // focused child lower down.
                viewPager?.isFocusable = true
                viewPager?.isFocusableInTouchMode = true
                viewPager?.requestFocus()
                // Each detail reply asks for the related-notes page held in currentIndex; this
                // first request fills the list below the note.
                loadRecommendList()
            }
            attentionUrl -> {
                when (any) {
                    is Int -> {
                        this.noteDetail.concern = any
                        MBIntentHelper.sendBroadCast_refreshNoteData(this@MBNoteDetailActivity, noteDetail.userId, any)
                    }
                }
                when (this.noteDetail.concern) {
                    0 -> {
                        refreshAttention()
                        showToast(getString(R.string.unfollow_success))
                    }
                    1 -> {
                        refreshAttention()
                        showToast(getString(R.string.follow_success))
                    }
                    2 -> {
                        refreshAttention()
                        showToast(getString(R.string.follow_success))
                    }
                }
            }
            likeUrl -> {
                // The like state is broadcast before the local flag flips; the local count then
                // changes by one in the same direction as the flag, for example 4 likes and not
                // liked becomes liked with 5.
                MBIntentHelper.sendBroadCast_refreshNoteData(this@MBNoteDetailActivity, null, null, noteDetail.id, null, true)

                this.noteDetail?.liked = !this.noteDetail?.liked!!
                if (this.noteDetail?.liked!!) {
                    showToast(getString(R.string.praise_success))
                    this.noteDetail?.likeCnt = this.noteDetail?.likeCnt!! + 1
                } else {
                    showToast(getString(R.string.unpraise_success))
                    this.noteDetail?.likeCnt = this.noteDetail?.likeCnt!! - 1
                }
                findViewById<TextView>(R.id.mb_note_detail_comment_zanNumber_tv).text = this.noteDetail?.likeCnt.toString()
                val likeCnt = if (this.noteDetail?.likeCnt == 0) "0" else {this.noteDetail?.likeCnt}
                findViewById<TextView>(R.id.mb_note_detail_comment_zanNumber_tv).text = likeCnt.toString()
            }
            "ym-note/note/collect" -> {
                // Collect follows the same pattern as like: broadcast, flip the flag, then adjust
                // collectCnt by one and redraw its label.
                MBIntentHelper.sendBroadCast_refreshNoteData(this@MBNoteDetailActivity, null, null, noteDetail.id, true, null)

                this.noteDetail?.collect = !this.noteDetail?.collect!!
                if (this.noteDetail?.collect!!) {
                    showToast(getString(R.string.collect_success))
                    this.noteDetail?.collectCnt = this.noteDetail?.collectCnt!! + 1
                } else {
                    showToast(getString(R.string.uncollect_success))
                    this.noteDetail?.collectCnt = this.noteDetail?.collectCnt!! - 1
                }
                val collectCnt = if (this.noteDetail?.collectCnt == 0) "0" else this.noteDetail?.collectCnt
                findViewById<TextView>(R.id.mb_note_detail_comment_collectNumber_tv).text = this.noteDetail?.collectCnt.toString()
                findViewById<TextView>(R.id.mb_note_detail_comment_collectNumber_tv).text = collectCnt.toString()
            }
            "ym-note/note/deleteById" -> {
                // A delete reply closes the page, since the note no longer exists.
                finish()
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when(url) {
            "ym-note/note/recommendRelatedList" -> {
                // A failed page stops the spinner and hides the end-of-list text; currentIndex is
                // unchanged, so the next pull asks for the same page again.
                findViewById<PullToRefreshScrollView>(R.id.recommend_scrollView).onRefreshComplete()
                findViewById<TextView>(R.id.mb_note_detail_recommend_final_tv).visibility = View.GONE
            }
        }
    }

    private fun createTag(tagName : String?): View {
        // The container is passed only for layout params and attachToRoot is false, because the
        // caller adds the view itself.
        val inflate = layoutInflater.inflate(
                R.layout.detail_note_tag,
                findViewById<LinearLayout>(R.id.tags_linear), false)
        inflate.findViewById<TextView>(R.id.tag_name).text = tagName.toString()
        return inflate
    }

    /**
     *跳转评论
     */
    private fun goComment() {
        // Without a login nothing opens. The comment page gets the note id as text, type 2 and the
        // author id as a BigInteger, which is null if userId is missing.
        if (isLogin()) {
            val intent = Intent(this, NoteCommentActivity::class.java)
            intent.putExtra("data", noteDetail.id.toString())
            intent.putExtra("type", 2)
            intent.putExtra("ownerId", noteDetail.userId?.toBigInteger() as Serializable?)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must pair with the registration in onCreate; the receiver is a property, so it exists
        // before onCreate registers it.
        unregisterBroadCasts()
    }

    private fun showShareDialog(id: Int, title: String, img: String, des: String, editInfo: NoteInfo) {
        val shareDialogFragment = ShareDialogFragment()
        val bundle = Bundle().apply {
            // Type 2 is sent when the note's author is the logged-in user and 3 otherwise.
            putInt("type", if(noteDetail.userId?.toBigInteger() == CacheManager.instance.userInfo.id) 2 else 3)
            putString("id", id.toString())
            putString("title", title)
            putString("img", img)
            putString("des", des)
            putBoolean("isDraft", false)
            putParcelable("draftDetail", editInfo)
        }
        shareDialogFragment.arguments = bundle
        shareDialogFragment.show(supportFragmentManager, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the social share SDK so it can finish share callbacks that come
        // back through this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * 展开更多评论界面
     */
    private fun showExpandAllCommentView() {
        findViewById<LinearLayout>(R.id.note_detail_comment_all).visibility = View.VISIBLE
    }

    private fun registerBroadCasts() {
        // Only broadcasts with this action reach the receiver, which updates the related-notes
        // list.
        registerReceiver(mbRefreshNoteReceiver, IntentFilter("MB_ACTION_REFRESH_NOTE"))
    }
    private fun unregisterBroadCasts() {
        unregisterReceiver(mbRefreshNoteReceiver)
    }
    val mbRefreshNoteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent != null) {
                // Follow broadcasts carry a user id and a result and take precedence; otherwise a
                // note id with a collect or like marker is needed. A -1 value means the extra was
                // missing or invalid, and is ignored.
                if(intent.hasExtra("NTOE_USER_ID") && intent.hasExtra("NOTE_ATTENTION_RESULT")) {
                    val userId = intent.getIntExtra("NTOE_USER_ID", -1)
                    val attentionResult = intent.getIntExtra("NOTE_ATTENTION_RESULT", -1)
                    if(userId != -1 && attentionResult != -1) {
                        dispatchRefreshDataStatus(attentionResult, userId)
                    }
                } else if(intent.hasExtra("NOTE_ID")){
                    val changedNoteId = intent.getIntExtra("NOTE_ID", -1)
                    if(changedNoteId != -1) {
                        if(intent.hasExtra("NOTE_COLLECT_ACTION")) {
                            dispatchRefreshDataStatus(noteId = changedNoteId, bCollectAction = true)
                        } else if(intent.hasExtra("NOTE_ZAN_ACTION")) {
                            dispatchRefreshDataStatus( noteId = changedNoteId, bZanAction = true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Follow changes update mutual on every related note by that author; note changes flip the
     * collected or liked flag of the matching note and adjust its count by one. For example,
     * collected false with 4 becomes true with 5. A note whose flag is null keeps its values but
     * is still redrawn.
     */
    fun dispatchRefreshDataStatus(attentionResult: Int ?= null, userId: Int ?= null, noteId: Int ?= null, bCollectAction: Boolean = false, bZanAction: Boolean = false) {
        if(userId != null && attentionResult != null) {
            this.mbNoteDetailRecommendAdapter?.mList?.forEachIndexed { index, noteInfo ->
                if(userId.toString() == noteInfo.userId) {
                    noteInfo.mutual = attentionResult
                    this.mbNoteDetailRecommendAdapter?.notifyItemChanged(index)
                }
            }
        } else if(noteId != null) {
            this.mbNoteDetailRecommendAdapter?.mList?.forEachIndexed { index, noteInfo ->
                if(noteId?.toBigInteger() == noteInfo.id) {
                    if(bCollectAction) {
                        noteInfo.collected?.let { collected ->
                            noteInfo.collected = !collected
                            noteInfo.collectCnt = noteInfo.collectCnt?.let { if(!collected) it + 1 else it - 1 }
                        }
                    } else if(bZanAction){
                        noteInfo.liked?.let { liked ->
                            noteInfo.liked = !liked
                            noteInfo.likeCnt = noteInfo.likeCnt?.let { if(!liked) it + 1 else it - 1 }
                        }
                    }
                    this.mbNoteDetailRecommendAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

}

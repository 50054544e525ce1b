/*
 * Shows one note's detail screen. On each resume it requests the note detail by the id from the
 * launching intent, then fills the header, tags, like and collect bar, an image pager with page
 * dots and the first comments from the reply. Every server reply arrives in onHttpSuccessResponse,
 * which tells replies apart by comparing the url with the stored detailUrl, attentionUrl and
 * likeUrl fields or with fixed paths, so each field must be set before its request is sent. The
 * detail reply then asks for a page of related notes, and reaching the bottom of the scroll view
 * asks for the next page, counted by currentIndex. Like, collect and follow replies flip fields of
 * noteDetail in place instead of reloading, and onStop clears the related list and paging so the
 * next resume starts from page one.
 */
package com.alvarel.medicalbeauty.module.note

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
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
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.NoteAdapterNew
import com.alvarel.medicalbeauty.adapter.ViewPagerAdapter
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.CommentInfo
import com.alvarel.medicalbeauty.bean.NoteDetailBean
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.callback.NoteDetailInterface
import com.alvarel.medicalbeauty.dialog.ShareDialogFragment
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_note_detail.*
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Besides the screen itself, it answers NoteDetailInterface's onShareDialogDismiss by reloading
 * the detail.
 */
class NoteDetailActivity : HttpActivity(), NoteDetailInterface  {
    /**
     * Image size passed by the caller in the "width" and "height" extras, defaulting to the screen
     * width. It sizes the image area only until the first image loads and gives its real ratio.
     */
    private var imageWidth: Float = 0.toFloat()
    private var imageHeight: Float = 0.toFloat()
    /**
     * Replaced by a new pager on every detail reply and null before the first one, hence the safe
     * calls in onStop and the listeners.
     */
    private var viewPager: ViewPager? = null
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Taken from the "data" extra in onCreate. It forms detailUrl and the like path, and is sent
     * as a parameter of the collect and related-list requests.
     */
    private var noteId: String = ""
    private var adapter: NoteAdapterNew? = null
    private var list: ArrayList<NoteInfo> = ArrayList()
    /**
     * Holds the last parsed detail reply. The like, collect and follow handlers change its fields
     * directly, so the bottom bar can be redrawn without another request.
     */
    private var noteDetail: NoteDetailBean.ResultBean = NoteDetailBean.ResultBean()
    /**
     * These three paths are kept only so a reply can be matched by string equality in
     * onHttpSuccessResponse. A like sent from a recommended card builds its own path, so it
     * reaches the likeUrl branch only when that path equals the stored likeUrl.
     */
    private var detailUrl = ""
    private var attentionUrl = ""
    private var likeUrl = ""
    private lateinit var adapter2: CommentAdapter
    private var list2: ArrayList<CommentInfo> = ArrayList()
    /**
     * Next page of the related list, starting at 1. It grows only when a page brings items and is
     * reset to 1 in onStop.
     */
    private var currentIndex: Int = 1
    /**
     * Filled from the default display in onCreate and read again when the first image arrives.
     */
    val dm = DisplayMetrics()

    override fun onClickRight() {
        super.onClickRight()
        // Local list of the note's image urls. Its first entry becomes the share image.
        val list = noteDetail.images.split(",")
        // The note rebuilt as a NoteInfo and handed to the dialog as "draftDetail".
        val noteInfo = NoteInfo(
                content = noteDetail.context, id = noteDetail.id?.let { BigInteger.valueOf(it.toLong()) }, tags = noteDetail.tags,
                tagsName = noteDetail.tagsName,
                images = noteDetail.images,
                coverPicHeight = noteDetail.coverPicHeight,
                coverPicWidth = noteDetail.coverPicWidth,
                urlType = noteDetail.urlType
        )

        // Nothing is shown if the detail has not loaded yet. list[0] always exists, because split
        // returns at least one element, even for an empty string.
        showShareDialog(noteDetail.id?.toInt() ?: return,
                getString(R.string.index_record_title), list[0], noteDetail.context, noteInfo)
    }

    /**
     * Packs the share arguments into the dialog's bundle. "type" is 2 when the note's author is
     * the cached current user and 3 otherwise, and "isDraft" is always false from here.
     */
    private fun showShareDialog(
            id: Int,
            title: String,
            img: String,
            des: String,
            editInfo: NoteInfo
    ) {
        val shareDialog = ShareDialogFragment()
        val bundle = Bundle()
        // userId is turned into a BigInteger to match the cached user id. A null userId yields
        // null, which gives 3 unless the cached id is null too.
        bundle.putInt("type",
                if (noteDetail.userId?.let { BigInteger.valueOf(it.toLong()) } == CacheManager.getInstance().userInfo.id) 2 else 3)
        bundle.putString("id", id.toString())
        bundle.putString("title", title)
        bundle.putString("img", img)
        bundle.putString("des", des)
        bundle.putBoolean("isDraft", false)
        bundle.putParcelable("draftDetail", editInfo)
        shareDialog.arguments = bundle
        shareDialog.show(supportFragmentManager, "")
    }

    /**
     * The path is stored before posting because the reply is matched against it. The body carries
     * the note's type field.
     */
    fun onClickAttention() {
        if (isLogin()) {
            attentionUrl = "ym-user/user/attention/" + noteDetail.userId
            onPost(attentionUrl, mapOf("type" to noteDetail.type))
        }
    }

    fun onClickComment() {
        goComment()
    }

    /**
     * Opens the comment screen with the note id as text, type 2 and the author id as a BigInteger,
     * which is null when userId is null.
     */
    private fun goComment() {
        if (isLogin()) {
            val intent = Intent(this@NoteDetailActivity, NoteCommentActivity::class.java)
            intent.putExtra("data", noteDetail.id.toString())
            intent.putExtra("type", 2)
            intent.putExtra("ownerId", noteDetail.userId?.let { BigInteger.valueOf(it.toLong()) })
            startActivity(intent)
        }

    }

    /**
     * Sends type 2 (undo) when the note is already liked and 1 otherwise. The reply branch then
     * flips liked and the count.
     */
    fun onClickBottomPraise() {
        if (isLogin()) {
            likeUrl = "ym-note/note/like/" + noteId
            onGet(likeUrl, mapOf("type" to (if (noteDetail.liked == true) 2 else 1)))
        }
    }

    fun onClickBottomCollect() {

        if (isLogin()) {
            // type is 1 only when collect is exactly false and 2 otherwise. The reply is matched
            // by this fixed path, not by a stored field.
            onGet("ym-note/note/collect", mapOf("noteId" to noteId, "type" to if (noteDetail.collect == false) 1 else 2))
        }

    }

    /**
     * Opens the author's page from the note's own fields.
     */
    fun onClickPic() {
        intoPage(noteDetail.type,noteDetail.userId?.let { BigInteger.valueOf(it.toLong()) },noteDetail.nickname,noteDetail.isMyself,noteDetail.headPic)
    }

    /**
     * Opens the page of the featured comment's author. "Is myself" is found by comparing its user
     * id with the cached user id, and a null comment gives a null type that matches no branch, so
     * nothing opens.
     */
    fun onClickNotePic(){
        intoPage(noteDetail.comment?.userType,noteDetail.comment?.userId,noteDetail.comment?.userNickname,
                noteDetail.comment?.userId == CacheManager.getInstance().userInfo.id,noteDetail.comment?.userHeadPic)
    }

    /**
     * Type 1 opens a personal page and type 2 a doctor page. Any other value, null included, does
     * nothing. Your own page needs login and gets no extras, while another user's page gets id,
     * nickname and picture through toString.
     */
    private fun intoPage(type:Int? ,userId:BigInteger?,nickName:String?,isMyself:Boolean?,userPic:String?){
        when(type){
            1 ->{
                if (isMyself!!) {
                    if (isLogin()) {
                        val intent = Intent(this@NoteDetailActivity, PersonalPageActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    val intent = Intent(this@NoteDetailActivity, PersonalPageActivity::class.java)
                    intent.putExtra("type", type)
                    intent.putExtra("userId", userId.toString())
                    intent.putExtra("nickName", nickName.toString())
                    intent.putExtra("userPic", userPic.toString())
                    startActivity(intent)
                }
            }
            2 ->{
                val intent = Intent(this@NoteDetailActivity, DoctorDetailActivity::class.java)
                intent.putExtra("doctor_id", userId.toString())
                startActivity(intent)
            }
        }
    }

    /**
     * Only wires views and listeners. The first request is sent from onResume, which follows
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_detail)
        title.text = getString(R.string.note)
        right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_detail_right_button, 0, 0, 0)
        left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back, 0, 0, 0)
        adapter = NoteAdapterNew(this, list)

        adapter2 = CommentAdapter(this, list2)
        note_detail_comment_lv.adapter = adapter2
        // Pull to refresh is switched off and its listener is empty. More related notes are loaded
        // only through the scroll-to-bottom listener.
        recommend_scrollView.setMode(PullToRefreshBase.Mode.DISABLED)
        recommend_scrollView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {}

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {}

        })
        recommend_scrollView.setOnScrollToBottomListener {
            loadRecommendList()
        }

        // Likes a card in the related grid. type 2 undoes an existing like and 1 adds one.
        adapter!!.onSupportListener = object : NoteAdapterNew.OnSupportListener {
            override fun onSupport(data: NoteInfo) {
                val url = "ym-note/note/like/" + data.id
                onGet(url, mapOf("type" to if (data.liked == true) 2 else 1))
            }
        }

        // Related notes show in two vertical staggered columns.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        note_detail_recycler_view.layoutManager = manager
        note_detail_recycler_view.adapter = adapter
        noteId = intent.getStringExtra("data")
        detailUrl = "ym-note/note/detail/$noteId"

        //获取手机分辨率
        windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels.toFloat()

        imageWidth = intent.getFloatExtra("width", screenWidth)
        imageHeight = intent.getFloatExtra("height", screenWidth)

        // Worked example: a screen 1080 wide with extras 750 by 1000 gives 1080 * 1000 / 750 =
        // 1440. Equal or missing extras give a square 1080 by 1080.
        var imageRealHeight = (if (imageHeight != imageWidth) screenWidth * imageHeight / imageWidth else screenWidth).toInt()
        note_detail_rl.layoutParams = LinearLayout.LayoutParams(dm.widthPixels, imageRealHeight)

        // Keeps the grid from scrolling on its own, so it moves with the outer scroll view.
        note_detail_recycler_view.isNestedScrollingEnabled = false
        note_detail_bottom_comment.setOnClickListener { goComment() }

        //头像
        note_detail_pic.setOnClickListener{ onClickPic()}
        note_detail_comment_all.setOnClickListener { onClickComment() }
        note_detail_attention.setOnClickListener { onClickAttention() }
        note_detail_bottom_praise.setOnClickListener { onClickBottomPraise() }
        note_detail_bottom_collect.setOnClickListener { onClickBottomCollect() }
    }

    fun loadRecommendList() {
        // Asks for 10 related notes of page currentIndex on channel "02", without a loading
        // indicator.
        onGet("ym-note/note/recommendRelatedList", mapOf("noteId" to noteId, "pageNo" to currentIndex, "pageSize" to 10, "channel" to "02"), isShowLoading = false)
    }

    /**
     * Reloads on every resume, so returning from the comment or profile screen shows fresh counts
     * and comments.
     */
    override fun onResume() {
        super.onResume()
        onGet(detailUrl)
    }

    /**
     * Clearing the list and resetting the page here makes the reload after resume start from page
     * 1 again without duplicate cards.
     */
    override fun onStop() {
        super.onStop()
        if (null != adapter) {
            list.clear()
            adapter!!.notifyDataSetChanged()
        }
        currentIndex = 1
        viewPager?.removeAllViews()
    }

    @SuppressLint("SetTextI18n")
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // A null reply hides the suggestion tab. An empty list leaves the page number unchanged,
        // so the next scroll asks for the same page.
        if (url == "ym-note/note/recommendRelatedList") {
            recommend_scrollView.onRefreshComplete()
            if (any != null) {
                val s = (any as JSONArray).toJavaList(NoteInfo::class.java)
                if (!CollectionUtils.isEmpty(s)) {
                    list.addAll(s)
                    currentIndex++
                    adapter?.notifyDataSetChanged()
                }
            } else {
                suggest_tab.visibility = View.GONE
            }
        } else if (url == detailUrl) {
            //根据返回结果刷新view
            noteDetail = JSON.parseObject(any.toString(), NoteDetailBean.ResultBean::class.java)

            // A deleted note only reveals the empty layout. The rest of the view is still filled.
            if(noteDetail.deleted==1){
               empty_layout.visibility = View.VISIBLE
            }

            if (!TextUtils.isEmpty(noteDetail.headPic)) {
                ImageLoader.loadImageCircle(this, note_detail_pic, noteDetail.headPic)
            }
            note_detail_name.text = noteDetail.nickname
            note_detail_content.text = noteDetail.context
            // createTime is taken as epoch milliseconds and shown as month-day, for example
            // "03-27".
            note_detail_date.text = SimpleDateFormat("MM-dd").format(Date(noteDetail.createTime!!))
            note_detail_praise.text = noteDetail.likeCnt.toString()
            note_detail_collect.text = noteDetail.collectCnt.toString()
            note_detail_comment_all_tv.text = "查看全部" + noteDetail.commentCnt + "条评论"
            if (noteDetail.doctor != null) {
                if (noteDetail.doctor!!.authentication == 1) {
                    note_detail_pic_rz.visibility = View.VISIBLE
                } else {
                    note_detail_pic_rz.visibility = View.GONE
                }
            }
            //标签
            tags_linear.removeAllViews()
            // Both branches add one tag per comma-separated name. An empty tagsName adds no tag.
            if (noteDetail.tagsName.contains(",")) {
                val strings = noteDetail.tagsName.split(",")
                for (s in strings) {
                    tags_linear.addView(createTag(s))
                }
            } else if (noteDetail.tagsName.isNotEmpty()) {
                tags_linear.addView(createTag(noteDetail.tagsName))
            }
            // 底部状态
            val likedCount = if (noteDetail.likeCnt==0) "" else noteDetail.likeCnt
            val collectCount = if (noteDetail.collectCnt==0) "" else noteDetail.collectCnt

            val collectedText = if (noteDetail.collect == false) getString(R.string.store) else getString(R.string.collected)
            val likeText = if (noteDetail.liked == false) getString(R.string.prise) else getString(R.string.prised)
            note_detail_bottom_praise_value.text = "$likeText$likedCount"
            note_detail_bottom_collect_value.text = "$collectedText$collectCount"
            val imageList = noteDetail.images.split(",")

            // A new pager and dot row are built on every detail reply, and the image callback
            // below puts them into the container.
            viewPager = ViewPager(this)
            val linea = LinearLayout(this)
            // Only the first image is loaded here, to learn its size once it is ready. The pager
            // adapter shows all images.
            Glide.with(this).asBitmap().load(imageList[0]).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    //更新图片
                    // The container holds only the pager and its indicator row, so emptying it
                    // drops any earlier pager and row before this pager is added.
                    val relativeLayout = findViewById<RelativeLayout>(R.id.note_detail_rl)
                    relativeLayout.removeAllViews()
                    relativeLayout.addView(viewPager)
                    if (CollectionUtils.isEmpty(imageList)) {
                        viewPager?.visibility = View.GONE
                    } else {
                        viewPagerAdapter = ViewPagerAdapter(this@NoteDetailActivity, imageList)
                        // Keeps every page alive, so swiping back does not rebuild earlier pages.
                        viewPager?.offscreenPageLimit = viewPagerAdapter.count
                        viewPager?.adapter = viewPagerAdapter
                        linea.removeAllViews()
                        // One 20 px dot per image, each 10 px from the bottom. A dot whose url
                        // differs from the first one also gets a 10 px left gap.
                        for (s in imageList) {
                            val view = View(this@NoteDetailActivity)
                            view.setBackgroundResource(R.drawable.selector_note_detail_background)
                            view.isEnabled = false
                            val layoutParams = LinearLayout.LayoutParams(20, 20)
                            layoutParams.gravity = Gravity.CENTER
                            layoutParams.bottomMargin = 10
                            if (s != imageList[0]) {
                                layoutParams.leftMargin = 10
                            }
                            linea.addView(view, layoutParams)
                        }
                        // Row width is the sum of dots and gaps. For 3 images, 3 * 20 + 2 * 10 =
                        // 80 = 3 * 30 - 10, and the row is 50 px high.
                        val mLayoutParams = RelativeLayout.LayoutParams(imageList.size * 30 - 10, 50)
                        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        relativeLayout.addView(linea, mLayoutParams)
                        // The enabled dot marks the current page, which is page 0 at first.
                        linea.getChildAt(0).isEnabled = true
                    }

                    //外部布局放图片的父布局
                    val mImageWidth = dm.widthPixels.toFloat()
                    // Height follows the bitmap's ratio. On a 1080 screen, a 600 by 800 bitmap
                    // gives 1080 * 800 / 600 = 1440.
                    val mImageHeight = (mImageWidth * resource.height / resource.width).toInt()
                    val rl = findViewById<RelativeLayout>(R.id.note_detail_rl)
                    rl.layoutParams = LinearLayout.LayoutParams(mImageWidth.toInt(), mImageHeight)
                }
            })

            // The comment list is filled here, whether or not the first image loads.
            if (noteDetail != null && !CollectionUtils.isEmpty(noteDetail.comments)) {
                list2.clear()
                list2.addAll(noteDetail.comments!!)
                adapter2.notifyDataSetChanged()
                setListViewHeightBasedOnChildren(note_detail_comment_lv)
            }

            // Captured by the listener below to remember which dot to switch off.
            var lastPosition = 0
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Switches the previous dot off and the selected one on, then records the position
                // for the next change.
                override fun onPageSelected(position: Int) {
                    viewPager?.requestLayout()
                    linea.getChildAt(lastPosition).isEnabled = false
                    linea.getChildAt(position).isEnabled = true
                    lastPosition = position
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

            // 图片点赞、收藏
            note_detail_bottom_praise.isChecked = noteDetail.liked
            note_detail_bottom_collect.isChecked = noteDetail.collect
            refreshAttention()

            // Builds reply lines from the featured comment: an author reply adds its content plus
            // a newline, and any other reply adds "name回复：@target content". Each reply after the
            // first starts with a newline.
            var commentContent = ""
            if(noteDetail.comment?.commentReplyVoList != null){
                for (it in noteDetail.comment?.commentReplyVoList!!) {
                    if (noteDetail.comment?.commentReplyVoList!!.indexOf(it) != 0) {
                        commentContent += "\n"
                    }
                    if (it.ifAuthor==true) {
                        commentContent += (it.content+"\n")
                    } else {
                        commentContent += (it.userNickname + "回复：@" + it.replyNickname + " " + it.content)
                    }
                }
            }
            // The follow button is hidden on the current user's own note.
            note_detail_attention.visibility = if (noteDetail.userId?.let { BigInteger.valueOf(it.toLong()) }==CacheManager.getInstance().userInfo.id) View.GONE else View.VISIBLE
            // With at least one comment, the list and the "view all" row show. With none, only the
            // empty prompt shows, and tapping it opens the comment screen.
            note_detail_comment_lv.visibility = if (noteDetail.commentCnt>0) View.VISIBLE else View.GONE
            note_detail_comment_all.visibility = if (noteDetail.commentCnt>0) View.VISIBLE else View.GONE
            note_detail_top_comment_empty.visibility = if(noteDetail.commentCnt>0) View.GONE else View.VISIBLE
            note_detail_top_comment_empty.setOnClickListener { onClickComment() }
            viewPager?.isFocusable = true
            viewPager?.isFocusableInTouchMode = true
            viewPager?.requestFocus()
            // Requests related notes after every detail reply. After onStop this is page 1.
            loadRecommendList()
        } else if (url == attentionUrl) {
            // concern 0 becomes 1 (now following). 1 and 2 both become 0 (not following). Any
            // other value changes nothing and shows no toast.
            when (noteDetail.concern) {
                0 -> {
                    noteDetail.concern=1
                    refreshAttention()
                    showToast(getString(R.string.follow_success))
                }
                1 -> {
                    noteDetail.concern=0
                    refreshAttention()
                    showToast(getString(R.string.unfollow_success))
                }
                2 ->{
                    noteDetail.concern=0
                    refreshAttention()
                    showToast(getString(R.string.unfollow_success))
                }
            }
        } else if (url == likeUrl) {
            // Flips liked and moves the count by one. For example, 5 likes while liked turns into
            // 4 after an unlike, and both the count label and the bottom bar are rewritten.
            noteDetail.liked = !noteDetail.liked
            if (noteDetail.liked == true) {
                showToast(getString(R.string.praise_success))
                noteDetail.likeCnt += 1
            } else {
                showToast(getString(R.string.unpraise_success))
                noteDetail.likeCnt -= 1
            }
            note_detail_praise.text = noteDetail.likeCnt.toString()
            val likeText = if (noteDetail.likeCnt == 0) "" else noteDetail.likeCnt
            val content = if (noteDetail.liked == false) getString(R.string.prise) else getString(R.string.prised)
            note_detail_bottom_praise_value.text = "$content$likeText"
        } else if (url == "ym-note/note/collect") {
            // Same as the like reply: flips collect, moves collectCnt by one and redraws both
            // labels, with 0 shown as just the label on the bar.
            noteDetail.collect = !noteDetail.collect
            if (noteDetail.collect == true) {
                showToast(getString(R.string.collect_success))
                noteDetail.collectCnt += 1
            } else {
                showToast(getString(R.string.uncollect_success))
                noteDetail.collectCnt -= 1
            }

            val collectText = if (noteDetail.collectCnt == 0) "" else noteDetail.collectCnt
            val content = if (noteDetail.collect == false) getString(R.string.store) else getString(R.string.collected)
            note_detail_collect.text = noteDetail.collectCnt.toString()
            note_detail_bottom_collect_value.text = "$content$collectText"
        }else if(url == "ym-note/note/deleteById"){
            // A reply for the delete path closes the screen.
            finish()
        }
    }

    /**
     * Only a failed related-list request is handled: the refresh spinner stops and the suggestion
     * tab is hidden. Any other failure is left to the base class.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-note/note/recommendRelatedList" -> {
                recommend_scrollView.onRefreshComplete()
                suggest_tab.visibility = View.GONE
            }
        }
    }

    private fun createTag(tagName: String): View {
        // The tag row is passed as parent only to give layout params. It is not attached, so the
        // caller adds it.
        val inflate = layoutInflater.inflate(R.layout.detail_note_tag, tags_linear, false)
        val tag = inflate.findViewById<TextView>(R.id.tag_name)
        tag.text = "#$tagName"
        return inflate
    }

    /**
     * 0 是未关注
     * 1 是已关注
     * 2 是互相关注
     */
    private fun refreshAttention() {
        when (noteDetail.concern) {
            0 ->    //未关注
                note_detail_attention.setBackgroundResource(R.drawable.guanzhu_nor)
            1-> //已关注
                note_detail_attention.setBackgroundResource(R.drawable.guanzhu_ed)
            2 -> //互相关注
                note_detail_attention.setBackgroundResource(R.drawable.guanzhu_ed)
        }
    }

    /**
     * Sums the measured height of every row plus the dividers so the whole list shows inside the
     * outer scroll view. For example, 3 rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304.
     */
    private fun setListViewHeightBasedOnChildren(listView: ListView) {
        // 获取ListView对应的Adapter
        val listAdapter = listView.adapter ?: return
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
        }
        val params = listView.layoutParams
        params.height = totalHeight + listView.dividerHeight * (listAdapter.count - 1)
        listView.layoutParams = params
    }

    /**
     * Reloads the detail when the share dialog closes, to show any change made through it.
     */
    override fun onShareDialogDismiss() {
        onGet(detailUrl)
    }

    /**
     * Passes results on to the share library so its share and login callbacks finish.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}

/*
 * Shows one course's detail screen: a video or audio player, course and doctor info, a follow
 * button, a collect button, and a two-page pager holding an introduction and a period directory.
 * onCreate binds the views and player, sends the detail request, then builds the pager.
 * onHttpSuccessResponse routes replies by URL and request code: code 100 replies only refresh the
 * publish date, and other detail replies fill the whole screen. Choosing a directory item swaps
 * the shown data through setCourseInfo and loads that item into the player. mbCourseDetailBean and
 * mbCourseItemBean record which source is on screen, and isPlay and isPause gate player release
 * and rotation.
 */
package com.alvarel.medicalbeauty.module_2_0_0.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Paint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBCommonFragmentAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCourseDetailBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.YmCoursePeriodsVo
import com.alvarel.medicalbeauty.module_2_0_0.bean.YmCoursePeriodsVoX
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBCourseDirFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBCourseIntroductionFragment
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * Hooks into HttpActivity through the overridden initViewUI, initUIListener, loadNetData and
 * onHttpSuccessResponse, and uses its onGet, isLogin, showToast and loading helpers.
 */
class MBCourseDetailActivity : HttpActivity() {
    /**
     * 视频播放控件
     */
    internal lateinit var mbVideoPlayer: StandardGSYVideoPlayer
    /**
     * 屏幕旋转控制
     */
    private var orientationUtils: OrientationUtils? = null
    /**
     * 是否播放
     */
    var isPlay: Boolean = false
    /**
     * 是否暂停
     */
    var isPause: Boolean = false

    /**
     * 课程简介fragment
     */
    private val mbCourseIntroductionFragment = MBCourseIntroductionFragment.newInstance()
    /**
     * 课程目录fragment
     */
    private val mbCourseDirFragment = MBCourseDirFragment.newInstance("", "")


    /**
     * Holds the whole detail reply last passed to setCourseDetailData. It is kept when a directory
     * item is shown, which is how an item view still gets the course's totalNo.
     */
    var mbCourseBean: ResponseCourseDetailBean? = null


    /**
     * Set only while setCourseInfo shows the whole-course bean, and null while a directory item is
     * shown. The collect reply flips its collected flag.
     */
    var mbCourseDetailBean: ResponseCourseDetailBean? = null


    /**
     * Set to the directory item on screen, and null while the whole-course bean is shown.
     * setCourseDate compares its id against late replies.
     */
    var mbCourseItemBean: YmCoursePeriodsVoX? = null


    /**
     * 取消收藏
     */
    private val reqCode_CancelCollect = 0x001

    /**
     * 收藏
     */
    private val reqCode_Collect = 0x002

    /**
     * Filled from the "MB_EXTRA" intent extra. If that extra is absent, getStringExtra gives null
     * and the detail request sends a null id.
     */
    private var mbCourseId: String? = ""

    /**
     * initViewUI must run before any reply is handled, because the handlers use the lateinit
     * mbVideoPlayer and orientationUtils. setViewPagerFragment only builds the pages, while
     * setCourseDetailData fills their fields when the reply arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mbcourse_detail)
        mbCourseId = intent.getStringExtra("MB_EXTRA")



        initViewUI()
        setTitleData()
        initUIListener()
        loadNetData()

        setViewPagerFragment()

    }

    /**
     * First returns the orientation helper to portrait. If the player was in window fullscreen,
     * backFromWindowFull leaves fullscreen and consumes the press, so the activity stays open.
     * Otherwise the activity finishes as usual.
     */
    override fun onBackPressed() {
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    /**
     * 初始化viewPager
     */
    private fun setViewPagerFragment() {
        val viewPager = this.findViewById<ViewPager>(R.id.mb_course_detail_viewPager)
        val mbCommonFragmentAdapter = MBCommonFragmentAdapter(this.supportFragmentManager)
        // Page 0 is the introduction and page 1 is the directory, matching the indices onTabSelect
        // and the tab layouts use.
        mbCommonFragmentAdapter.fragmentList = listOf<RefreshFragment>(mbCourseIntroductionFragment, mbCourseDirFragment)
        viewPager.adapter = mbCommonFragmentAdapter
        // Sets the first tab's indicator and page before the page listener is attached.
        onTabSelect(0)

        this.findViewById<ViewPager>(R.id.mb_course_detail_viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


            }

            override fun onPageSelected(position: Int) {
                // The pager has two pages, so this range keeps positions matched to the two tab
                // indicators.
                if (position in 0..1) {
                    this@MBCourseDetailActivity.onTabSelect(position)
                }
            }
        })
    }


    /**
     * 处理导航切换
     */
    private fun onTabSelect(index: Int) {
        // Shows the selected tab's indicator and hides the other, treating every index other than
        // 0 as the second tab. When a tap changes the page, onPageSelected calls back with the
        // same index, which re-applies the same state to the page already shown.
        if (index == 0) {
            this.findViewById<ImageView>(R.id.mb_course_detail_tab_1_iv).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.mb_course_detail_tab_2_iv).visibility = View.GONE
        } else {
            this.findViewById<ImageView>(R.id.mb_course_detail_tab_1_iv).visibility = View.GONE
            this.findViewById<ImageView>(R.id.mb_course_detail_tab_2_iv).visibility = View.VISIBLE
        }
        this.findViewById<ViewPager>(R.id.mb_course_detail_viewPager).currentItem = index


    }

    override fun loadNetData() {
        super.loadNetData()
        // No request code is passed here, unlike the 100 that requestCourseDate passes, so this
        // reply is meant for the full-detail branch of onHttpSuccessResponse.
        onGet("ym-user/course/client/course/detail", mapOf("id" to mbCourseId))
    }


    /**
     * Opts out of the base action bar, because setTitleData sets up the title bar included in this
     * layout instead.
     */
    override fun needShowActionBarView(): Boolean {
        return false
    }


    /**
     * Sets up the included title bar with a white back icon, an empty title, and a share icon
     * sized to a 22dp square that is then hidden.
     */
    private fun setTitleData() {
        findViewById<ImageView>(R.id.mb_include_common_back_iv).setImageResource(R.drawable.mb_back_white_icon)
        findViewById<TextView>(R.id.mb_include_common_title_tv).text = ""
        this.findViewById<TextView>(R.id.mb_include_common_title_tv).setTextColor(resources.getColor(R.color.mb_color_white))
        findViewById<ImageView>(R.id.mb_include_common_right_iv).setImageResource(R.drawable.mb_share_wx_icon)
        // The params are assigned back after being changed so the view lays out again at the new
        // size. The width is 22dp turned into pixels, and the height copies it.
        findViewById<ImageView>(R.id.mb_include_common_right_iv).layoutParams =
                findViewById<ImageView>(R.id.mb_include_common_right_iv).layoutParams.apply {
                    width = CommonUtils.dip2px(this@MBCourseDetailActivity, 22.0f)
                    height = width
                }

        findViewById<ImageView>(R.id.mb_include_common_right_iv).visibility = View.GONE



    }

    override fun initViewUI() {
        super.initViewUI()

        // Everything below needs this player, so this assignment must come first.
        mbVideoPlayer = this.findViewById(R.id.mb_course_detail_headerAndVideo_gsyVideoPlayer)

        //返回按钮
        mbVideoPlayer.backButton.visibility = View.INVISIBLE

        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, mbVideoPlayer)
        //初始化不打开外部的旋转
        orientationUtils!!.isEnable = false


        mbVideoPlayer.isTouchWiget = true
        mbVideoPlayer.backButton.setOnClickListener { this.onBackPressed() }

        //设置播放过程中的回调
        GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setDialogProgressBar(resources.getDrawable(R.drawable.mb_video_seek_progress))
                .setCacheWithPlay(false)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // The seek callbacks call isLogin() and ignore its result.
                    override fun onClickSeekbar(url: String?, vararg objects: Any) {
                        super.onClickSeekbar(url, *objects)
                        this@MBCourseDetailActivity.isLogin()

                    }

                    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any) {
                        super.onClickSeekbarFullscreen(url, *objects)
                        this@MBCourseDetailActivity.isLogin()
                    }

                    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any) {
                        super.onTouchScreenSeekPosition(url, *objects)
                        this@MBCourseDetailActivity.isLogin()
                    }

                    // Marks the player as prepared. isPlay then allows rotation to fullscreen in
                    // onConfigurationChanged and release in onDestroy.
                    override fun onPrepared(url: String?, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                        //开始播放了才能旋转和全屏
                        this@MBCourseDetailActivity.isPlay = true
                        this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_audioMode_tv).text = "音频正在播放"

                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        //列表返回的样式判断
                        orientationUtils?.backToProtVideo()
                    }

                    override fun onClickStartIcon(url: String?, vararg objects: Any) {
                        super.onClickStartIcon(url, *objects)
                        // The status label changes only when isLogin() returns true. The same rule
                        // holds for the resume and stop callbacks below.
                        if (this@MBCourseDetailActivity.isLogin()) {
                            this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_audioMode_tv).text = "音频正在播放"

                        }
                    }

                    override fun onClickResume(url: String?, vararg objects: Any) {
                        super.onClickResume(url, *objects)
                        if (this@MBCourseDetailActivity.isLogin()) {
                            this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_audioMode_tv).text = "音频正在播放"

                        }
                    }

                    override fun onClickResumeFullscreen(url: String?, vararg objects: Any) {
                        super.onClickResumeFullscreen(url, *objects)
                        if (this@MBCourseDetailActivity.isLogin()) {
                            this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_audioMode_tv).text = "音频正在播放"

                        }
                    }

                    // A stop tap, in normal or fullscreen view, switches the label to the paused
                    // message.
                    override fun onClickStop(url: String?, vararg objects: Any) {
                        super.onClickStop(url, *objects)
                        if (this@MBCourseDetailActivity.isLogin()) {
                            this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_audioMode_tv).text = "音频暂停播放"

                        }
                    }

                    override fun onClickStopFullscreen(url: String?, vararg objects: Any) {
                        super.onClickStopFullscreen(url, *objects)
                        if (this@MBCourseDetailActivity.isLogin()) {
                            this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_audioMode_tv).text = "音频暂停播放"

                        }
                    }

                    // Runs when playback finishes on its own, with no login check.
                    override fun onAutoComplete(url: String?, vararg objects: Any) {
                        super.onAutoComplete(url, *objects)
                        this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_audioMode_tv).text = "音频播放完毕"

                    }
                })
                .setLockClickListener(object: LockClickListener{
                    override fun onClick(view: View, lock: Boolean) {
                        // Locking the screen turns off outside rotation, and unlocking turns it
                        // back on.
                        this@MBCourseDetailActivity.orientationUtils?.setEnable(!lock)
                    }
                })

                .build(mbVideoPlayer)


        // resolveByClick rotates to landscape first. startWindowFullscreen then opens fullscreen
        // with both the action bar and the status bar hidden.
        mbVideoPlayer.fullscreenButton
                .setOnClickListener {
                    //直接横屏
                    orientationUtils!!.resolveByClick()

                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    mbVideoPlayer.startWindowFullscreen(this@MBCourseDetailActivity, true, true)
                }
    }

    /**
     * 根据视频类型显示相应控件
     * bAudioType 是否为音频类型,false：视频，true:音频
     */
    private fun showVideoFullscreenByVideoType(bAudioType: Boolean? = false) {
        // A null argument counts as video. For example, courseUrlType 2 gives true, which turns
        // rotation off, removes the fullscreen button and shows the audio status label.
        orientationUtils!!.isEnable = !(bAudioType ?: false)
        mbVideoPlayer.fullscreenButton.visibility = if (bAudioType ?: false) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.mb_course_detail_audioMode_tv).visibility = if (bAudioType ?: false) View.VISIBLE else View.GONE
    }

    override fun initUIListener() {
        super.initUIListener()

        findViewById<ImageView>(R.id.mb_include_common_back_iv).setOnClickListener { onBackPressed() }

        // Tab taps reuse onTabSelect, so a tap and a swipe give the same result.
        findViewById<ConstraintLayout>(R.id.mb_course_detail_tab_1_layout).setOnClickListener { this.onTabSelect(0) }
        findViewById<ConstraintLayout>(R.id.mb_course_detail_tab_2_layout).setOnClickListener { this.onTabSelect(1) }


    }

    /**
     * Routes replies by URL. A detail reply is used only when the payload is a fastjson
     * JSONObject, which is turned into a ResponseCourseDetailBean.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/course/client/course/detail" -> {
                if (any is JSONObject) {
                    // This local value hides the field of the same name. The field is set only
                    // through setCourseInfo.
                    val mbCourseDetailBean = any.toJavaObject(ResponseCourseDetailBean::class.java)
                    if (reqCode == 100) {
                        setCourseDate(mbCourseDetailBean.ymCoursePeriodsVo)
                    } else {
                        setCourseDetailData(mbCourseDetailBean)
                    }


                }
            }
            "ym-user/collect/client/course/collected" -> {
                // The request code records which action was sent. The matching flag is updated on
                // whichever of the two beans is not null, and the icon is swapped.
                if (reqCode == reqCode_CancelCollect) {
                    showToast("取消收藏")
                    mbCourseDetailBean?.ymCoursePeriodsVo?.collected = false
                    mbCourseItemBean?.collected = false
                    findViewById<ImageView>(R.id.mb_course_detail_bottom_collect_iv).setImageResource(R.drawable.mb_note_collection_default)
                } else if (reqCode == reqCode_Collect) {
                    showToast("收藏成功")
                    mbCourseDetailBean?.ymCoursePeriodsVo?.collected = true
                    mbCourseItemBean?.collected = true
                    findViewById<ImageView>(R.id.mb_course_detail_bottom_collect_iv).setImageResource(R.drawable.mb_note_collection_click)
                }
                // Sent after every collect reply, whatever its code, so other receivers can reload
                // course data.
                sendBroadcast(Intent("MB_ACTION_REFRESH_COURSE"))
            }
        }
    }


    /**
     * Applies the reply only when its period id equals the shown item's id, so a reply for an item
     * the user has since left is dropped. Two null ids also count as equal. Dates longer than 10
     * characters keep characters 0 to 9, so a 19-character value shows its first 10.
     */
    private fun setCourseDate(courseBean: YmCoursePeriodsVo?) {
        if (mbCourseItemBean?.id == courseBean?.id) {
            findViewById<TextView>(R.id.mb_course_detail_video_publish_date_tv).text = courseBean?.createTime?.let { if (it.length > 10) it.substring(0..9) else it }

        }

    }

    /**
     * A value of 0 shows the follow state, 1 shows followed, and 2 shows mutual follow. Any other
     * value leaves the button unchanged.
     */
    fun setAttentionStatus(bAttention: Int = 0) {
        findViewById<TextView>(R.id.mb_course_detail_attentionDoctor_tv).apply {
            if (this != null) {
                if (bAttention == 0) {
                    text = "关注"
                    setTextColor(resources.getColor(R.color.mb_color_FF6161))
                    setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                } else if (bAttention == 1) {
                    setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                    setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                    text = "已关注"
                } else if (bAttention == 2) {
                    text = "相互关注"
                    setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                    setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                }
            }
        }
    }

    /**
     * 设置课程详情数据
     * courseDetailBean ResponseCourseDetailBean
     */
    private fun setCourseDetailData(courseDetailBean: ResponseCourseDetailBean?) {
        // Stored even when null, before the null check below.
        this.mbCourseBean = courseDetailBean

        if (courseDetailBean != null) {
            setCourseInfo(courseDetailBean)
        } else {
            return
        }

        //设置医师信息
        //头像
        ImageLoader.loadImageCircle(this, this.findViewById(R.id.mb_course_detail_doctorHead_iv), courseDetailBean.doctorClientVo?.imageUrl
                ?: "")
        //名字
        findViewById<TextView>(R.id.mb_course_detail_doctorName_tv).text = courseDetailBean.doctorClientVo?.name?.let { name ->
            if (name.length > 6) {
                // Names longer than 6 characters are cut to 6 and given an ellipsis, so an
                // 8-character name shows as 9 characters.
                name.substring(0..5) + "..."
            } else {
                name
            }
        }
        //医生职称
        findViewById<TextView>(R.id.mb_course_detail_doctorJob_tv).text = courseDetailBean.doctorClientVo?.jobTitleName?.toString() ?: ""

        //关注状态
        courseDetailBean.doctorClientVo?.concern?.let { concern ->
            val attentionStatus = concern
            // When concern is null, this block is skipped and the button gets neither a state nor
            // a click listener.
            this.findViewById<TextView>(R.id.mb_course_detail_attentionDoctor_tv).apply {
                this@MBCourseDetailActivity.setAttentionStatus(attentionStatus)
                // Posts to the attention endpoint with the doctor's userId in the path and the
                // cached user type. An Int result updates both the button and the cached concern
                // value.
                setOnClickListener {

                    //判断登录
                    if (!this@MBCourseDetailActivity.isLogin()) return@setOnClickListener

                    this@MBCourseDetailActivity.showLoading()

                    HttpUtils.httpPost("ym-user/user/attentionNew/" + (courseDetailBean.doctorClientVo?.userId
                            ?: null),
                            mapOf("type" to CacheManager.getInstance().getUserInfo().type.toString())
                            , object : HttpCallback {
                        override fun onResponse(url: String, any: Any) {
                            if (any is JSONObject) {
                                val result = any["result"]
                                if (result is Int) {
                                    this@MBCourseDetailActivity.setAttentionStatus(result)
                                    courseDetailBean.doctorClientVo?.concern = result as? Int
                                }
                            }
                            this@MBCourseDetailActivity.dismissLoading()
                            // The toast reads concern after any update. A non-zero value gives the
                            // follow message, and 0 gives the cancel message. If the result was
                            // not an Int, the message reflects the old value.
                            this@MBCourseDetailActivity.showToast(if (courseDetailBean.doctorClientVo?.concern != 0) "关注成功" else "取消关注")

                        }

                        override fun onFailure(url: String, errorCode: String, errorMsg: String) {
                            this@MBCourseDetailActivity.dismissLoading()
                            this@MBCourseDetailActivity.showToast("请检查网络设置")

                        }
                    })
                }
            }
        }


        //是否显示加V图标
        findViewById<ImageView>(R.id.mb_course_detail_doctorFamous_iv).visibility =
                if ((courseDetailBean.doctorClientVo?.famous ?: 0) != 0) {
                    // A null famous value counts as 0, which hides the badge.
                    View.VISIBLE
                } else {
                    View.GONE
                }


        if (courseDetailBean != null) {
            // The introduction page gets the course URL. The directory page gets the current
            // period index, the period list and the item-click callback.
            mbCourseIntroductionFragment.mbIntroductionUrl = courseDetailBean.ymCoursePeriodsVo?.coursePresentUrl

            mbCourseDirFragment.apply {
                mbCoursePeriodIndex = courseDetailBean.ymCoursePeriodsVo?.coursePeriods
                mbCourseDirList = courseDetailBean.ymCoursePeriodsVoList
                onCourseDirItemClick = object : OnMBItemViewCallback<YmCoursePeriodsVoX> {
                    override fun onItemClick(itemBean: YmCoursePeriodsVoX) {
                        // Uses request code 100, so the reply only refreshes the publish date, and
                        // only while this item is still the one shown.
                        this@MBCourseDetailActivity.requestCourseDate(itemBean.id)

                        // Sets mbCourseItemBean to this item, which is the id setCourseDate
                        // compares against.
                        setCourseInfo(courseItemBean = itemBean)
                        // Loads the item's URL with caching on. Playback starts only when the
                        // login check passes.
                        this@MBCourseDetailActivity.mbVideoPlayer.setUp(itemBean.courseUrl, true, "")
                        if (this@apply.isLogin()) {
                            this@MBCourseDetailActivity.mbVideoPlayer.startPlayLogic()
                        }

                    }
                }
            }

            // Loads the first period's URL without starting it. An empty or missing list leaves
            // the player as it was.
            if ((courseDetailBean?.ymCoursePeriodsVoList?.firstOrNull() as? YmCoursePeriodsVoX) != null) {

                mbVideoPlayer.setUp(courseDetailBean.ymCoursePeriodsVoList?.firstOrNull()?.courseUrl, true, "")

            }

        }


    }

    /**
     * 获取课程视频详情数据
     * courseId Int? 可为空
     */
    internal fun requestCourseDate(courseId: Int?) {
        // Code 100 sends the reply to setCourseDate instead of the full-detail handler.
        onGet("ym-user/course/client/course/detail", mapOf("id" to courseId), 100)

    }


    /**
     * 设置课程信息
     * courseBean ResponseCourseDetailBean
     */
    private fun setCourseInfo(courseBean: ResponseCourseDetailBean? = null, courseItemBean: YmCoursePeriodsVoX? = null) {
        // Each non-null argument is applied. If both are given, the item wins because its block
        // runs second. The page is filled from ymCoursePeriodsVo.
        courseBean?.let {
            this.mbCourseDetailBean = it
            this.mbCourseItemBean = null
            // A courseUrlType of 2 means audio. Any other value, or a missing one, means video.
            handleAudioView(it.ymCoursePeriodsVo?.courseUrlType == 2)
            //课程标题
            findViewById<TextView>(R.id.mb_course_detail_videoSourceName_tv).text = it.ymCoursePeriodsVo?.courseTitle
                    ?: ""

            //播放次数
            findViewById<TextView>(R.id.mb_course_detail_videoPlayNumber_tv).text =
                    "${it.ymCoursePeriodsVo?.visitCntName ?: "0"}次播放"

            //视频发布时间
            findViewById<TextView>(R.id.mb_course_detail_video_publish_date_tv).text =
                    it.ymCoursePeriodsVo?.createTime?.let { if (it.length > 10) it.substring(0..9) else it }

            //免费标识

            it.ymCoursePeriodsVo?.limitPrice?.let { limitPrice ->
                this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_video_freeFlag_tv).text =
                        if (limitPrice > 0) limitPrice.toString() else "限时免费"
            }





            //课程种类
            findViewById<TextView>(R.id.mb_course_detail_courseCategory_tv).text = it.ymCoursePeriodsVo?.suitTypeName
                    ?: ""
            //当前播放课时
            setCurrPlayChapter("第${it.ymCoursePeriodsVo?.no ?: 0}期")
            //课时总数
            findViewById<TextView>(R.id.mb_course_detail_courseTotalChapter_tv).text =
                    "共${it.ymCoursePeriodsVo?.totalNo ?: 0}期"
            //底部价格
            findViewById<TextView>(R.id.mb_course_detail_bottom_yanyiPrice_tv).text =
                    it.ymCoursePeriodsVo?.limitPrice?.toString() ?: "0.00"
            //原价
            findViewById<TextView>(R.id.mb_course_detail_bottom_oldPrice_tv).apply {
                // Missing prices show "0.00".
                text = "￥${it.ymCoursePeriodsVo?.coursePrice ?: "0.00"}"
                // Strike-through is added to the paint flags already set.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            //购买
            findViewById<TextView>(R.id.mb_course_detail_bottom_buy_tv).setOnClickListener {
                showToast("宝宝，本节课程限时免费，赶快学习吧")
            }
            //收藏状态
            it.ymCoursePeriodsVo?.collected?.let { collected ->
                findViewById<ImageView>(R.id.mb_course_detail_bottom_collect_iv)
                        .setImageResource(if (collected) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default)
            }

            // Because mbCourseDetailBean is this same object, the collect reply's flag change is
            // seen by the next tap, which then asks for the opposite action.
            findViewById<LinearLayout>(R.id.mb_course_detail_bottom_collect_layout).setOnClickListener { this.requestCollectApi(courseBean.ymCoursePeriodsVo?.collected, courseBean.ymCoursePeriodsVo?.id) }
        }

        courseItemBean?.let {
            // Clears the course bean so that collect replies update only this item.
            this.mbCourseDetailBean = null
            this.mbCourseItemBean = it
            //音频视频显示
            handleAudioView(it.courseUrlType == 2)
            //课程标题
            findViewById<TextView>(R.id.mb_course_detail_videoSourceName_tv).text = it.courseTitle
                    ?: ""

            //播放次数
            findViewById<TextView>(R.id.mb_course_detail_videoPlayNumber_tv).text =
                    "${it.visitCntName ?: "0"}次播放"

            //视频发布时间
            findViewById<TextView>(R.id.mb_course_detail_video_publish_date_tv).text =
                    it.createTime?.let { if (it.length > 10) it.substring(0..9) else it }

            //免费标识

            it.limitPrice?.let { limitPrice ->
                this@MBCourseDetailActivity.findViewById<TextView>(R.id.mb_course_detail_video_freeFlag_tv).text =
                        if (limitPrice > 0) limitPrice.toString() else "限时免费"
            }

            //课程种类
            findViewById<TextView>(R.id.mb_course_detail_courseCategory_tv).text = it.suitTypeName
                    ?: ""
            //当前播放课时
            setCurrPlayChapter("第${it.no ?: 0}期")
            //课时总数
            findViewById<TextView>(R.id.mb_course_detail_courseTotalChapter_tv).text =
                    "共${mbCourseBean?.ymCoursePeriodsVo?.totalNo ?: 0}期"
            //底部价格
            findViewById<TextView>(R.id.mb_course_detail_bottom_yanyiPrice_tv).text =
                    it.limitPrice?.toString() ?: "0.00"
            //原价
            findViewById<TextView>(R.id.mb_course_detail_bottom_oldPrice_tv).apply {
                text = "￥${it.coursePrice ?: "0.00"}"
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            //购买
            findViewById<TextView>(R.id.mb_course_detail_bottom_buy_tv).setOnClickListener {
                showToast("宝宝，本节课程限时免费，赶快学习吧")
            }
            //收藏状态
            it.collected?.let { collected ->
                findViewById<ImageView>(R.id.mb_course_detail_bottom_collect_iv)
                        .setImageResource(if (collected) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default)
            }

            // Reads the collected flag from the item object, which the collect reply updates
            // through mbCourseItemBean.
            findViewById<LinearLayout>(R.id.mb_course_detail_bottom_collect_layout).setOnClickListener { this.requestCollectApi(courseItemBean.collected, courseItemBean.id) }

        }


    }

    /**
     * 显示音频/视频
     * bAudioType 是否为音频类型,默认视频
     */
    private fun handleAudioView(bAudioType: Boolean? = false) {
        // The audio or video switch is done entirely by showVideoFullscreenByVideoType.
        showVideoFullscreenByVideoType(bAudioType)
    }

    /**
     * 播放章节进度
     * currPlayChapter 章节
     */
    fun setCurrPlayChapter(currPlayChapter: String) {
        // Writes the given label into the current-period text view.
        this.findViewById<TextView>(R.id.mb_course_detail_courseCurrChapter_tv).text = currPlayChapter
    }

    /**
     * 请求收藏API
     */
    internal fun requestCollectApi(collected: Boolean?, courseId: Int?) {
        // Sends nothing when either value is null. A collected course sends type 1 under the
        // cancel code, and an uncollected one sends type 0 under the collect code.
        val boolean = collected ?: return
        val id = courseId ?: return
        val type = if (boolean) 1 else 0
        onGet("ym-user/collect/client/course/collected", mapOf(
                "type" to type,
                "courseId" to id
        ), if (type != 0) reqCode_CancelCollect else reqCode_Collect)
    }

    override fun onPause() {
        // Pauses currentPlayer, which may be the fullscreen player, before the base onPause runs.
        mbVideoPlayer.currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {

        // Resumes only when isLogin(false) passes. Otherwise isPause stays true, which also blocks
        // rotation to fullscreen in onConfigurationChanged.
        if (isLogin(false)) {
            mbVideoPlayer.currentPlayer.onVideoResume(false)
            isPause = false
        }

        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only after onPrepared has set isPlay. The orientation listener is
        // released in every case.
        if (isPlay) {
            mbVideoPlayer.currentPlayer.release()
        }
        orientationUtils?.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            mbVideoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }



}

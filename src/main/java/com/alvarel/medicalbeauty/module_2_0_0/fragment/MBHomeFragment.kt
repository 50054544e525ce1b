/*
 * Builds the home screen from four network requests: a top menu of up to three entries, two banner
 * lists that share one URL and differ by a type value that is also their request code, and a list
 * of notable note cases. initView binds three RecyclerViews to their adapters and then calls
 * initListener, which attaches click callbacks to those adapter fields, so the adapters must exist
 * before listeners are set. refreshView calls loadNetData, and replies come back through
 * onHttpSuccessResponse (menu, banners, collect) or onHttpSuccessPageResponse (cases), routed by
 * URL and then by request code. Any failure swaps in a no-network view whose reload issues the
 * same four requests again.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBHomeBannerList1Adapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBHomeBannerList2Adapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBHomeBannerList3Adapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCommonBannerBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseHomeTopMenuBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteCaseBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mbhome.*

class MBHomeFragment : RefreshFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): MBHomeFragment {
            val fragment = MBHomeFragment()
            // The arguments Bundle is attached empty, and nothing in this class reads it back.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    // adapter
    private var mbHomeBannerList1Adapter: MBHomeBannerList1Adapter? = null// 首页轮播图1Adapter
    private var mbHomeBannerList2Adapter: MBHomeBannerList2Adapter? = null // 首页医学前沿知识banner
    private var mbHomeBannerList3Adapter: MBHomeBannerList3Adapter? = null // 首页优秀案例

    // req
    val reqCode_collect = 1
    // Request codes for the collect call, read back in onHttpSuccessResponse to pick the toast
    // text: 1 means collect and 2 means cancel. They share the int space with the banner codes 7
    // and 6 and the case code 0, but the URL is matched before the code is looked at, so the
    // values cannot clash.
    val reqCode_cancelCollect = 2

    override fun initView() {
        // The top menu and case sections start hidden and are only shown once their data arrives
        // with content; the two banner lists get their visibility from their own data setters.
        setStateBarHeight() // 设置沉浸式状态栏
        // 隐藏首页导航
        hideTopMenuLayout()
        // 隐藏案例banner
        hideCaseLayout()

        // --------------------- 首页轮播图
        // 首页轮播图layoutManager
        val mbHomeBannerList1LayoutManager = object : LinearLayoutManager(context) { // 设置竖向不支持滑动
            // Returning false means this list never scrolls vertically by itself, so vertical
            // drags are left to the enclosing layout.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // 首页轮播图adapter
        mbHomeBannerList1Adapter = MBHomeBannerList1Adapter()
        // The adapter's context is the hosting activity, taken at the time initView runs.
        mbHomeBannerList1Adapter!!.context = activity
        // 首页轮播图绑定
        mb_fragment_home_tab1_recyclerView.layoutManager = mbHomeBannerList1LayoutManager
        mb_fragment_home_tab1_recyclerView.adapter = mbHomeBannerList1Adapter

        // ---------------------- 首页banner轮播图
        // 首页banner轮播图2layoutManager
        val mbHomeBannerList2LayoutManager = object : LinearLayoutManager(context) {// 设置竖向不支持滑动

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // 首页banner轮播图adapter
        mbHomeBannerList2Adapter = MBHomeBannerList2Adapter()
        mbHomeBannerList2Adapter!!.context = activity
        // 首页医学前沿知识轮播图绑定
        mb_fragment_home_tab2_recyclerView.layoutManager = mbHomeBannerList2LayoutManager
        mb_fragment_home_tab2_recyclerView.adapter = mbHomeBannerList2Adapter

        // -----------------------首页优秀案例轮播图
        // 首页banner轮播图3layoutManager
        val mbHomeBannerList3LayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mb_fragment_home_tab3_recyclerView.layoutManager = mbHomeBannerList3LayoutManager
        // Nested scrolling is turned off only for the case list, not for the two banner lists.
        mb_fragment_home_tab3_recyclerView.isNestedScrollingEnabled = false // 关闭嵌套滑动
        // 首页优秀案例adapter
        mbHomeBannerList3Adapter = MBHomeBannerList3Adapter()
        // This adapter names its context field mContext, unlike the other two adapters.
        mbHomeBannerList3Adapter!!.mContext = activity
        // 首页优秀案例绑定
        mb_fragment_home_tab3_recyclerView.adapter = mbHomeBannerList3Adapter

        // 设置首页监听器
        initListener()
    }

    // The case title, subtitle and list are always hidden or shown together; showCaseLayout below
    // is the exact reverse.
    private fun hideCaseLayout() {
        mb_fragment_home_tab3_title_tv.visibility = View.GONE
        mb_fragment_home_tab3_subTitle_tv.visibility = View.GONE
        mb_fragment_home_tab3_recyclerView.visibility = View.GONE
    }

    private fun showCaseLayout() {
        mb_fragment_home_tab3_title_tv.visibility = View.VISIBLE
        mb_fragment_home_tab3_subTitle_tv.visibility = View.VISIBLE
        mb_fragment_home_tab3_recyclerView.visibility = View.VISIBLE
    }

    private fun hideTopMenuLayout() {
        mb_fragment_home_tab_layout.visibility = View.GONE
    }

    private fun showTopMenuLayout() {
        mb_fragment_home_tab_layout.visibility = View.VISIBLE
    }

    // onDataLoadUrl
    private fun loadNetData() {

        // 获取顶部导航
        onGet("ym-user/menu/client/topMenu/list")
        // 首页轮播图
        onPost("ym-user/index/client/banner/index", mapOf(Pair("type", 7)), 7)
        // 首页主轮播
        onPost("ym-user/index/client/banner/index", mapOf(Pair("type", 6)), 6)
        // 首页案例轮播
        requestHomeBanner3Api()
    }

    // 首页banner3
    private fun requestHomeBanner3Api(showloading: Boolean = true) {
        // Always asks for the first page of 20 cases of type 1, so refreshing replaces the list
        // and never appends. Code 0 is not inspected on return; the reply arrives through
        // onHttpSuccessPageResponse. The collect handler calls this with showloading false, so
        // only the first load passes true.
        onGet(
            "ym-note/note/client/case/noteCaseList",
            mapOf(
                Pair("type", 1),
                Pair("pageNo", 1),
                Pair("pageSize", 20)
            ),
            0,
            showloading
        )
    }

    override fun initListener() {
        /**
         * --------------- 搜索模块
         */
        mb_common_search_layout.setOnClickListener {
            MBIntentHelper.startTo_QueryIndexActivity(activity)
        }
        /**
         * 消息中心
         */
        mb_common_message_notice_iv.setOnClickListener {
            MBIntentHelper.startTo_MessageNoticeActivity(activity)
        }

        /**
         * --------------- 首页主轮播图adapter监听
         */
        mbHomeBannerList1Adapter?.onItemClickCallback = object :
            OnMBItemViewCallback<ResponseCommonBannerBean> {
            // Banner 1 links get the literal suffix "&channel=1", so "…?id=3" becomes
            // "…?id=3&channel=1"; a null linkValue stays null through the safe call and is passed
            // on as null.
            override fun onItemClick(itemBean: ResponseCommonBannerBean) {
                MBIntentHelper.startTo_WebViewActivity(
                    activity,
                    false,
                    itemBean.linkValue?.plus("&channel=1"),
                    itemBean.name
                )
                /**
                 * 友盟
                 */
                MobclickAgent.onEvent(context, "home_mainFunctions")
            }
        }

        /**
         * --------------- 首页主* 医学前沿知识轮播图
         * * 广告轮播图2adapter监听
         */
        mbHomeBannerList2Adapter?.onItemClickCallback = object :
            OnMBItemViewCallback<ResponseCommonBannerBean> {
            // Banner 2 links are passed unchanged, with no channel suffix, unlike banner 1.
            override fun onItemClick(itemBean: ResponseCommonBannerBean) {
                MBIntentHelper.startTo_WebViewActivity(
                    activity,
                    false,
                    itemBean.linkValue,
                    itemBean.name
                )
                /**
                 * 友盟
                 */
                MobclickAgent.onEvent(context, "home_knowledge")
            }
        }

        /**
         * --------------- 首页优秀案例轮播图adapter监听
         */
        mbHomeBannerList3Adapter?.onItemClickCallback = object :
            OnMBItemViewCallback<ResponseNoteCaseBean> {

            override
            fun onItemClick(itemBean: ResponseNoteCaseBean) {
                // Opens the note detail with the case id turned into a String under the "data"
                // extra; context!! throws if the fragment is detached when the item is tapped.
                context!!.startActivity(
                    Intent(context, MBNoteDetailActivity::class.java)
                        .putExtra("data", itemBean.id.toString())
                )
                /**
                 * 友盟
                 */
                MobclickAgent.onEvent(context, "home_goodCase")
            }
        }
        /**
         * 收藏按钮
         */
        mbHomeBannerList3Adapter?.onItemCollectClickCallback = object :
            OnMBItemViewCallback<ResponseNoteCaseBean> {
            override
            // The analytics event is logged before the login check and uses the same event name as
            // a plain case click. A collect request is sent only when isLogin returns true.
            fun onItemClick(itemBean: ResponseNoteCaseBean) {
                /**
                 * 友盟
                 */
                MobclickAgent.onEvent(context, "home_goodCase")
                // 判断是否登录
                if (MBIntentHelper.isLogin(activity)) {
                    // 已登录
                    requestCollectOrCancelNoteApi(itemBean)
                }
            }
        }
    }

    /**
     * 收藏接口
     */
    private fun requestCollectOrCancelNoteApi(noteCaseBean: ResponseNoteCaseBean) {
        // A case whose collected flag is null sends no request. Otherwise the current state picks
        // the action: collected=true sends type 2 with reqCode 2, whose reply shows the cancel
        // toast; collected=false sends type 1 with reqCode 1.
        if (noteCaseBean.collected != null) {
            val collectedBoolean = noteCaseBean.collected!!
            onGet(
                "ym-note/note/collect", mapOf(
                    Pair("noteId", noteCaseBean.id),
                    Pair("type", if (collectedBoolean) 2 else 1)
                ), if (collectedBoolean) reqCode_cancelCollect else reqCode_collect
            )
        }
    }

    // 再次刷新
    override fun refreshView() {
        // A refresh repeats the full first load, including the case list with its loading
        // indicator on.
        loadNetData()
    }

    // no page
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // Both banner requests come back on the same URL, so reqCode (the type value 7 or 6 sent
        // with the request) is what tells them apart further down.
        when (url) {
            // 首页导航栏
            "ym-user/menu/client/topMenu/list" -> {
                // A payload that is null or not a JSONArray is silently ignored, leaving the
                // section as it was.
                any?.run {
                    if (this is JSONArray) {
                        val responseBannerBean =
                            toJavaList(ResponseHomeTopMenuBean::class.java)
                        setTopMenuData(responseBannerBean)
                    }
                }
            }
            // 首页轮播图1和2
            "ym-user/index/client/banner/index" -> {
                any?.run {
                    if (this is JSONArray) {
                        val responseBannerBean =
                            toJavaList(ResponseCommonBannerBean::class.java)
                        setCommonBannerData(reqCode, responseBannerBean)
                    }
                }
            }

            "ym-note/note/collect" -> {
                // 收藏、取消收藏
                showToast(
                    when (reqCode) {
                        // Any code other than reqCode_collect shows the cancel text. After the
                        // toast, the case list is fetched again without a loading indicator so its
                        // collected flags come from the server.
                        reqCode_collect -> {
                            "收藏成功"
                        }
                        else -> {
                            "取消收藏"
                        }
                    }
                )
                // 重新刷新案例列表
                requestHomeBanner3Api(false)
            }
        }
    }

    // setCommonBanner data两个1、2
    private fun setCommonBannerData(reqCode: Int, list: List<ResponseCommonBannerBean>?) {
        // The error view is cleared before routing, so even a reqCode that matches no branch still
        // shows the content.
        showContentView()
        when (reqCode) {
            // Type 7 feeds banner list 1, which keeps one item, and type 6 feeds banner list 2,
            // which keeps up to five.
            7 -> {
                // 首页1轮播图
                setHomeBanner1Data(list)
            }
            6 -> {
                // 首页2主轮播图
                setHomeBanner2Data(list)
            }
        }
    }

    // 分页
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        // Every paged reply clears the error view, whatever its URL; the page argument is not used
        // here.
        showContentView()
        when (url) {
            // 首页优秀案例
            "ym-note/note/client/case/noteCaseList" -> {
                any?.run {
                    if (this is JSONArray) {
                        val responseDoctorBeen =
                            toJavaList(ResponseNoteCaseBean::class.java)
                        setBannerCaseData(responseDoctorBeen)
                    }
                }
            }
        }
    }

    // 请求失败时显示无网络
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Any failed request switches the whole screen to the no-network view, even when the other
        // requests succeeded, and a failed collect call does so too.
        showNoNetView()
    }

    // set顶部导航
    private fun setTopMenuData(responseBannerBeen: List<ResponseHomeTopMenuBean>?) {
        // Null and empty both hide the menu, and any other list shows it. Only indexes 0, 1 and 2
        // are bound to the three fixed slots, so entries past index 2 are ignored.
        if (responseBannerBeen == null) {
            hideTopMenuLayout()
        }
        responseBannerBeen?.run {
            if (this.isEmpty()) {
                hideTopMenuLayout()
            } else {
                showTopMenuLayout()
            }
            responseBannerBeen.forEachIndexed { index, responseHomeTopMenuBean ->
                when (index) {
                    0 -> {
                        setTopMenuDataWithIndex(
                            mb_home_study_iv_1,
                            mb_home_study_title_tv_1,
                            mb_home_study_desc_tv_1,
                            mb_home_study_layout_1,
                            responseHomeTopMenuBean
                        )
                    }
                    1 -> {
                        setTopMenuDataWithIndex(
                            mb_home_study_iv_2,
                            mb_home_study_title_tv_2,
                            mb_home_study_desc_tv_2,
                            mb_home_study_layout_2,
                            responseHomeTopMenuBean
                        )
                    }

                    2 -> {
                        setTopMenuDataWithIndex(
                            mb_home_study_iv_3,
                            mb_home_study_title_tv_3,
                            mb_home_study_desc_tv_3,
                            mb_home_study_layout_3,
                            responseHomeTopMenuBean
                        )
                    }
                }
            }
        }
    }

    /**
     * 隐藏错误布局
     */
    fun showContentView() {
        // Public, so code outside this class can also clear the error view.
        mb_fragment_home_errorView.showContent()
    }

    /**
     * 显示无网络
     */
    private fun showNoNetView() {
        mb_fragment_home_errorView.showNoNetView(object : ErrorView.OnReloadListener {
            override fun onReload() {
                // Reloading re-issues all four home requests, not just the one that failed.
                loadNetData()
            }
        })
    }

    // 设置*首页banner轮播图3
    private fun setBannerCaseData(list: List<ResponseNoteCaseBean>) {
        // The new list is set first, then items 0 to size-1 are told they changed. Visibility is
        // decided from the adapter's list, so an empty result hides the case section.
        if (mbHomeBannerList3Adapter != null) {
            mbHomeBannerList3Adapter!!.list = list
            // 刷新列表
            mbHomeBannerList3Adapter!!.notifyItemRangeChanged(
                0,
                list.size
            )
            // 是否展示布局
            if (mbHomeBannerList3Adapter!!.list == null || mbHomeBannerList3Adapter!!.list!!.isEmpty()) {
                hideCaseLayout()
            } else {
                showCaseLayout()
            }
        }
    }

    // Flips the collected flag of each cached case whose id equals noteId, without a network call,
    // and redraws that row; for example false becomes true. A case with a null flag keeps it but
    // is still redrawn. The default null matches no case that has a non-null id.
    fun dispatchRefreshBannerCaseData(noteId: Int? = null) {
        // 更新首页案例收藏状态
        if ( mbHomeBannerList3Adapter != null && mbHomeBannerList3Adapter!!.list != null ) {
            mbHomeBannerList3Adapter!!.list!!.forEachIndexed { index, responseNoteCaseBean ->
                if (responseNoteCaseBean.id == noteId) {
                    if (responseNoteCaseBean.collected != null) {
                        responseNoteCaseBean.collected = !responseNoteCaseBean.collected!!
                    }
                    mbHomeBannerList3Adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    // 设置*首页主轮播图2
    private fun setHomeBanner2Data(list: List<ResponseCommonBannerBean>?) {
        // A null list leaves both visibility and adapter untouched, and an empty list hides the
        // RecyclerView. At most the first five banners are kept, so 8 items give indexes 0 to 4,
        // five in all.
        if (list != null) {
            mb_fragment_home_tab2_recyclerView.visibility =
                    if (list.isEmpty()) View.GONE else View.VISIBLE
            if (mbHomeBannerList2Adapter != null) {
                var tempList: MutableList<ResponseCommonBannerBean> = mutableListOf()
                list.forEachIndexed { index, any ->
                    if (index < 5) {
                        tempList.add(any)
                    }
                }
                mbHomeBannerList2Adapter!!.list = tempList
            }
        }
    }

    // 设置*首页轮播图1
    private fun setHomeBanner1Data(list: List<ResponseCommonBannerBean>?) {
        // Only the first banner is kept, so 3 items give a list of 1. A null list stays null when
        // handed to the adapter, and null or empty hides the RecyclerView.
        if (mbHomeBannerList1Adapter != null) {
            var tempList: MutableList<ResponseCommonBannerBean>? = null
            if (list != null) {
                tempList = mutableListOf()
            }
            list?.forEachIndexed { index, any ->
                if (index == 0) {
                    tempList!!.add(any)
                }
            }
            mbHomeBannerList1Adapter!!.list = tempList
            mb_fragment_home_tab1_recyclerView.visibility =
                    if (list == null || list.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun setTopMenuDataWithIndex(
        menuIv: ImageView,
        menuTitleTv: TextView,
        menuSubTitleTv: TextView,
        menuLayout: FrameLayout,
        responseHomeTopMenuBean: ResponseHomeTopMenuBean
    ) {
        // A null image URL is passed on as an empty string.
        ImageLoader.loadImageFitCenter(
            context!!,
            menuIv,
            responseHomeTopMenuBean.image ?: ""
        )
        menuTitleTv.text = responseHomeTopMenuBean.mainTitle
        menuSubTitleTv.text = responseHomeTopMenuBean.subtitle
        // 导航功能
        menuLayout.setOnClickListener {
            // Only an exact title of "课程" opens the course screen. Any other title opens its h5Url
            // with "asetNo=" renamed to "ASET_NO=" and "&channel=1" appended, so "…?asetNo=5"
            // becomes "…?ASET_NO=5&channel=1". A null h5Url stays null.
            if (responseHomeTopMenuBean.mainTitle == "课程") {
                // 课程
                MBIntentHelper.startTo_MBAllCourseActivity(activity)
                /**
                 * 友盟
                 */
                MobclickAgent.onEvent(context, "home_mainFunctions_lesson")
            } else {
                /**
                 * 友盟
                 */
                MobclickAgent.onEvent(context, "home_mainFunctions")
                MBIntentHelper.startTo_WebViewActivity(
                    activity,
                    false,
                    responseHomeTopMenuBean.h5Url?.replace("asetNo=", "ASET_NO=")?.plus("&channel=1"),
                    responseHomeTopMenuBean.mainTitle
                )
            }

        }
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_mbhome
    }
}

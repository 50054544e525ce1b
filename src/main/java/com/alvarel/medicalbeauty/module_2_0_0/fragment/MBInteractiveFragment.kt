/*
 * Runs a screen with three lists: a two-column grid of hot-topic banners, a horizontal row of note
 * tags used as filters, and a paged note list that loads more on pull-up. refreshView sends the
 * banner, tag and first note-page requests, and the responses come back through the two success
 * callbacks, chosen by URL, which feed the adapters. pageNo_NoteList and mbNoteTagId are shared
 * between requestNoteListApi and the note-list response handler, and the handler moves the page
 * forward only after a non-empty page. A publish button checks storage and camera permissions,
 * prepares a video folder on a worker thread, then opens the recording screen. Other screens can
 * update follow, collect and like state of loaded notes in place through
 * dispatchRefreshDataStatus.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
import com.cyvemex.silolib.util.file.FileUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.module.note.VideoActivity
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBInteractiveFilterConditionAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBInteractiveNoteAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBInteractiveTopicAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCommonBannerBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteTagsBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.module_2_0_0.helper.GridSpacingItemDecoration
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.util.CommonUtils
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_mbinteractive.*

import java.io.File

import kotlin.concurrent.thread

/**
 * 互动页
 */

class MBInteractiveFragment : RefreshFragment() {
    private var mbInteractiveTopicAdapter: MBInteractiveTopicAdapter? = null
    private var mbInteractiveNoteAdapter: MBInteractiveNoteAdapter? = null
    private var mbInteractiveFilterConditionAdapter: MBInteractiveFilterConditionAdapter? = null
    /**
     * Page to request next for the note list. It is reset to 1 for a fresh list and raised only in
     * the response handler after a non-empty page, so a failed or empty response asks for the same
     * page on the next pull.
     */
    private var pageNo_NoteList = 1
    /**
     * Tag filter taken from the tapped tag's id; while it is null, requestNoteListApi leaves the
     * tags parameter out of the request.
     */
    private var mbNoteTagId: Int? = null


    override fun getContentViewID() = R.layout.fragment_mbinteractive

    companion object {
        @JvmStatic
        fun newInstance() = MBInteractiveFragment()
    }

    /**
     * Creates the three adapters and layouts, then calls initListener last, because the tag click
     * listener is attached to the adapter created here.
     */
    override fun initView() {
        setStateBarHeight()

        //最多显示两行数据，防止轻微滑动
        mbInteractiveTopicAdapter = MBInteractiveTopicAdapter().apply {
            mContext = activity
        }
        // Vertical scrolling is turned off so that the topic grid, which setHotTopicData limits to
        // two rows, does not react to small scroll gestures.
        mb_interactive_topic_recyclerView.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // The span count of 2 matches the grid layout, with 6dp spacing; activity!! throws if the
        // fragment is not attached.
        mb_interactive_topic_recyclerView.addItemDecoration(
                GridSpacingItemDecoration(2, CommonUtils.dip2px(activity!!, 6f), false, 0))
        mbInteractiveTopicAdapter?.onItemClickListener = object : OnMBItemViewCallback<ResponseCommonBannerBean> {
            override fun onItemClick(itemBean: ResponseCommonBannerBean) {
                MBIntentHelper.startTo_MBNoteListActivity(activity, itemBean)
            }
        }
        mb_interactive_topic_recyclerView.adapter = mbInteractiveTopicAdapter

        //顶部切换Tab
        mbInteractiveFilterConditionAdapter = MBInteractiveFilterConditionAdapter().apply {
            mContext = activity
        }
        mb_interactive_filterCondition_recyclerView.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false)
        mb_interactive_filterCondition_recyclerView.adapter = mbInteractiveFilterConditionAdapter

        // Only PULL_FROM_END is enabled, so the empty pull-down handler is never reached, and each
        // pull-up requests the page held in pageNo_NoteList.
        mb_interactive_shareNote_refreshRecyclerView.run {
            //暂不支持下拉刷新
            setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    Logger.e("------上拉加载")
                    requestNoteListApi()
                }

            })
            mode = PullToRefreshBase.Mode.PULL_FROM_END
            refreshableView.layoutManager = object : LinearLayoutManager(this@MBInteractiveFragment.context) {
            }
            mbInteractiveNoteAdapter = MBInteractiveNoteAdapter().apply {
                mContext = activity
            }
            refreshableView.adapter = mbInteractiveNoteAdapter
        }

        initListener()
    }

    /**
     * Tag taps reset paging to page 1 with the new tag and pass true, so the response arrives with
     * request code 100 and the list scrolls back to its first item.
     */
    override fun initListener() {
        super.initListener()

        //顶部切换Tab
        mbInteractiveFilterConditionAdapter?.run {
            setOnItemClickListener(object : OnMBItemViewCallback<ResponseNoteTagsBean> {
                override fun onItemClick(itemBean: ResponseNoteTagsBean) {
                    MobclickAgent.onEvent(context, "tab_moments")
                    scrollToTop()
                    pageNo_NoteList = 1
                    mbNoteTagId = itemBean.id
                    requestNoteListApi(true)
                }
            })
        }

        //发布图文：
        mb_interactive_publishNote_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val mPermission = arrayOf("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                    (activity as CheckPermissionsActivity).requestPermissions(mPermission, object : CheckPermissionsActivity.OnCheckPermissionCallback {
                        override fun excute() {
                            // When the user is not logged in, nothing further happens here.
                            if (isLogin()) {
                                val intent = Intent(context, VideoActivity::class.java)
                                // The folder is ready before the recording screen starts.
                                thread {
                                    initSdCard()
                                    activity?.let { it.runOnUiThread { it.startActivity(intent) } }
                                }
                            }
                        }

                        override fun fail(requestCode: Int, permission: String) {}
                    })
            }
        })

    }

    /**
     * Opens the system screen for allowing installs from unknown sources, which needs API 26.
     * NEW_TASK lets the start work from any Context, not only an Activity.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 视频录制相关
     */
    internal fun initSdCard() {
        //获取视频路径并创建储存文件夹
        val file = File("/storage/emulated/0/YANYI")
        // mkdir creates only the last folder of the fixed path and its result is not checked. An
        // existing folder is emptied instead, so each recording starts with an empty folder.
        if (!file.exists()) {
            file.mkdir()
        } else {
            //清除已缓存的视频
            FileUtil.cleanDirectory(file)
        }
    }

    /**
     * 获取Meta值
     */
    fun getAppMetaData(context: Context, key: String): String? {
        // Returns the string meta-data value for key from the application entry. It returns null
        // for an empty key, a missing key, a non-string value (Bundle.getString gives null there)
        // or when the package lookup fails.
        if (TextUtils.isEmpty(key)) {
            return null
        }
        var resultData: String? = null
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                val applicationInfo: ApplicationInfo? = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key)
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return resultData
    }

    override fun refreshView() {
        loadNetData()
    }

    /**
     * Banner type 8 fills the topic grid and tags are fetched as one page of 20. The note list is
     * reset to page 1 with the current tag filter kept.
     */
    private fun loadNetData() {
        onPost("ym-user/index/client/banner/index", mapOf("type" to 8))
        onGet("ym-note/note/client/note/tags", mapOf("pageNo" to 1, "pageSize" to 20))

        pageNo_NoteList = 1
        requestNoteListApi()
    }

    private fun requestNoteListApi(needListToNull: Boolean = false) {
        // Example: page 1 with tag 5 sends pageNo=1, pageSize=10, tags=5. Request code 100 tells
        // the response handler to scroll to the top, and 0 does not.
        val map = hashMapOf<String, Any>("pageNo" to pageNo_NoteList, "pageSize" to 10)
        mbNoteTagId?.let { map["tags"] = it }
        onBody("ym-note/note/client/note/noteList", map, if (needListToNull) 100 else 0)
    }

    /**
     * Reloads the first page with the current tag filter but without the scroll-to-top request
     * code.
     */
    fun dispatchRefreshNoteListData() {
        pageNo_NoteList = 1
        requestNoteListApi()
    }

    fun scrollToTop() {
        // Collapses the app bar with animation; the note list's own scroll position is not changed
        // here.
        mb_fragment_interactive_appbar_layout.setExpanded(false, true)
    }

    fun showTopicLayout() {
        mb_interactive_topic_final_tv.visibility = View.VISIBLE
        mb_interactive_topic_recyclerView.visibility = View.VISIBLE
    }

    fun hideTopicLayout() {
        mb_interactive_topic_final_tv.visibility = View.GONE
        mb_interactive_topic_recyclerView.visibility = View.GONE
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/index/client/banner/index" -> {
                //当前为首页热门话题
                if (any is JSONArray) {
                    // A body that is not a JSONArray is ignored, so the topic grid keeps its
                    // previous content.
                    setHotTopicData(any.toJavaList(ResponseCommonBannerBean::class.java))
                }
            }
        }
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-note/note/client/note/tags" -> {
                if (any is JSONArray) {
                    val tagsList = any.toJavaList(ResponseNoteTagsBean::class.java)
                    // A local entry named "全部" is put at index 0, ahead of the server tags, and
                    // setNoteTagsData then keeps 20 entries. Example: 20 server tags become 21,
                    // and the last server tag is dropped.
                    val tagBean = ResponseNoteTagsBean()
                    tagBean.name = "全部"
                    tagsList.add(0, tagBean)
                    setNoteTagsData(tagsList)
                }
            }
            "ym-note/note/client/note/noteList" -> {
                // The pull indicator is stopped for every note-list response, whatever its
                // content.
                refreshComplete()
                if (any is JSONArray) {
                    if (pageNo_NoteList == 1) {
                        // On page 1 the old list is cleared and set to null, so setNoteListData
                        // adopts the new page as the list instead of appending to it.
                        mbInteractiveNoteAdapter?.mList?.clear()//防止重叠（回到顶部之后数据源不清除，情况少）
                        mbInteractiveNoteAdapter?.mList = null
                    }
                    if (!any.isEmpty()) {
                        // Example: page 1 returns 10 notes and pageNo becomes 2. An empty page 1
                        // leaves it at 1, which setNoteListData reads as the empty state.
                        pageNo_NoteList++
                    } else {
                        if (pageNo_NoteList > 1) {
                            showToast("已加载全部")
                        }
                    }
                    val modelList = any.toJavaList(ResponseNoteListBean::class.java)
                    setNoteListData(modelList as ArrayList<ResponseNoteListBean>, reqCode == 100)
                } else {
                    if (pageNo_NoteList > 1) {
                        showToast("已加载全部")
                    }
                    setNoteListData(arrayListOf())
                }
            }
        }
    }

    private fun refreshComplete() {
        mb_interactive_shareNote_refreshRecyclerView?.onRefreshComplete()
    }

    /**
     * Any failed request, not only the note list, switches the note area to the no-network view,
     * whose reload reruns all three requests.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        refreshComplete()
        showNoNetView()
    }

    /**
     * Turns pull-up loading back on, since the empty and error views switch it off.
     */
    private fun showContentView() {
        mb_interactive_shareNote_refreshRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        mb_interactive_shareNote_errorView.showContent()
    }

    fun showEmptyView() {
        mb_interactive_shareNote_refreshRecyclerView.mode = PullToRefreshBase.Mode.DISABLED
        mb_interactive_shareNote_errorView.showEmptyView()
        // The list is cleared here without a notify call, unlike in showNoNetView.
        mbInteractiveNoteAdapter?.mList?.clear()
    }

    fun showNoNetView() {
        mb_interactive_shareNote_refreshRecyclerView.mode = PullToRefreshBase.Mode.DISABLED
        mb_interactive_shareNote_errorView.showNoNetView(object : ErrorView.OnReloadListener {
            override fun onReload() {
                Logger.i("reload---onReload")
                loadNetData()
            }
        })
        //防止覆盖，提前清空
        mbInteractiveNoteAdapter?.run {
            mList?.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Appends to the current list, or uses the given list as the new list when the current one is
     * null after a page-1 reset. It scrolls to position 0 only when asked to and the list is not
     * empty.
     */
    private fun setNoteListData(list: ArrayList<ResponseNoteListBean>, needScrollToTop: Boolean = false) {
        if (pageNo_NoteList == 1 && list.isEmpty()) {
            showEmptyView()
        } else {
            showContentView()
        }
        mbInteractiveNoteAdapter?.mList = mbInteractiveNoteAdapter?.mList?.apply {
            addAll(list)
        } ?: list
        if (mbInteractiveNoteAdapter?.mList != null) {
            if (needScrollToTop) {
                if (!mbInteractiveNoteAdapter?.mList?.isEmpty()!!) {
                    mb_interactive_shareNote_refreshRecyclerView.refreshableView.scrollToPosition(0)
                }
            }
        }
    }

    private fun setNoteTagsData(list: MutableList<ResponseNoteTagsBean>) {
        mbInteractiveFilterConditionAdapter?.list = list.take(20)
    }

    /**
     * Keeps the grid to whole rows: 0 or 1 banner shows nothing and hides the section, 2 or 3 show
     * 2, and 4 or more show 4. Example: 3 banners show the first 2.
     */
    private fun setHotTopicData(list: List<ResponseCommonBannerBean>) {
        mbInteractiveTopicAdapter?.mList = when {
            list.size < 2 -> list.take(0)
            list.size < 4 -> list.take(2)
            else -> list.take(4)
        }
        if (mbInteractiveTopicAdapter?.mList.isNullOrEmpty()) {
            hideTopicLayout()
        } else {
            showTopicLayout()
        }
    }

    /**
     * With userId and attentionResult, every loaded note by that user gets mutual set. Otherwise,
     * with noteId, the matching note's collected or liked flag is flipped, with collect checked
     * first, and its count moves by one. Example: liked false with likeCnt 7 becomes liked true
     * with 8. A null flag is left as it is, and a null count stays null. Without either id,
     * nothing changes.
     */
    fun dispatchRefreshDataStatus(attentionResult: Int? = null, userId: Int? = null,
                                  noteId: Int? = null, bCollectAction: Boolean = false, bZanAction: Boolean = false) {
        if (userId != null && attentionResult != null) {
            mbInteractiveNoteAdapter?.mList?.forEachIndexed { index, responseNoteListBean ->
                if (userId == responseNoteListBean.userId) {
                    responseNoteListBean.mutual = attentionResult
                    mbInteractiveNoteAdapter?.notifyItemChanged(index)
                }
            }
        } else if (noteId != null) {
            mbInteractiveNoteAdapter?.mList?.forEachIndexed { index, responseNoteListBean ->
                if (noteId == responseNoteListBean.id) {
                    if (bCollectAction) {
                        if (responseNoteListBean.collected != null) {
                            responseNoteListBean.collected = !responseNoteListBean.collected!!
                            responseNoteListBean.collectCnt = if (responseNoteListBean.collected!!)
                                responseNoteListBean.collectCnt?.plus(1) else responseNoteListBean.collectCnt?.minus(1)
                        }
                    } else if (bZanAction) {
                        if (responseNoteListBean.liked != null) {
                            responseNoteListBean.liked = !responseNoteListBean.liked!!
                            responseNoteListBean.likeCnt = if (responseNoteListBean.liked!!)
                                responseNoteListBean.likeCnt?.plus(1) else responseNoteListBean.likeCnt?.minus(1)
                        }
                    }
                    // The row is redrawn whenever the id matches, even when neither action flag
                    // was set.
                    mbInteractiveNoteAdapter?.notifyItemChanged(index)
                }
            }
        }
    }

}

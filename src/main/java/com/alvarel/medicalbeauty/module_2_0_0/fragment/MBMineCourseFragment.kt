/*
 * Shows a paged list of courses filtered by a suit type, together with a row of course categories.
 * Every load goes through requestCourseListBySuitTypeApi, which posts to the "collectCourseList"
 * path through onBody. Pull gestures, category taps and the reload button all trigger it. Its
 * results come back in onHttpSuccessPageResponse or onFailure, which stop the refresh indicator
 * and switch between content, empty and no-network views. The shared fields pageNo_courseList and
 * mbSuitType decide what each request asks for. They also decide whether a response replaces the
 * list or is appended to it.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBAllCourseListAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBCourseCategoryAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.PeriodsVo
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCourseCategoryAndListBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.YmPubParamVoLists
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CacheManager
import kotlin.jvm.JvmStatic

/**
 *@describe 我的课程
 */
class MBMineCourseFragment : RefreshFragment() {

    /**
     * Next page to request. It starts at 1, goes back to 1 for a fresh load, and goes up only
     * after a non-empty page arrives, so a value of 1 in the callbacks means the first page of a
     * load.
     */
    var pageNo_courseList = 1

    private var mbAllCourseListAdapter: MBAllCourseListAdapter? = null

    private var mBCourseCategoryAdapter: MBCourseCategoryAdapter? = null

    /**
     * Filter sent as suitType. It starts as "0" and is replaced by the code of the tapped
     * category.
     */
    private var mbSuitType: String? = "0"

    /**
     * Old rows are not cleared here; that happens when the page 1 response arrives.
     */
    fun dispatchRefreshData() {
        pageNo_courseList = 1
        requestCourseListBySuitTypeApi()
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_mball_course
    }

    override fun initView() {
        //课程分类适配器
        mBCourseCategoryAdapter = MBCourseCategoryAdapter().apply { mContext = activity }
        view!!.findViewById<RecyclerView>(R.id.mb_all_course_category_recyclerView).adapter = mBCourseCategoryAdapter

        //课程列表适配器
        mbAllCourseListAdapter = MBAllCourseListAdapter().apply { context = activity }
        // Mode BOTH turns on both the pull-down and pull-up callbacks set in initListener.
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).setMode(PullToRefreshBase.Mode.BOTH)
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).refreshableView.adapter = mbAllCourseListAdapter
        // Called after both adapters exist, because the click listeners are attached through safe
        // calls that would be skipped on a null adapter.
        initListener()
    }

    override fun initListener() {
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).apply {
            setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                //下拉刷新
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    // Reset before the delayed request so its response counts as page 1 and
                    // replaces the list.
                    pageNo_courseList = 1
                    postDelayed(object : Runnable {
                        override fun run() {
                            requestCourseListBySuitTypeApi()
                        }
                    }, 1000)
                }

                //上拉加载
                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    // The page is not reset: after pages 1 and 2 have loaded, the counter is 3, so
                    // page 3 is requested.
                    postDelayed(object : Runnable {
                        override fun run() {
                            requestCourseListBySuitTypeApi()
                        }
                    }, 1000)
                }
            })
        }
        mBCourseCategoryAdapter?.setOnItemClickListener(object : OnMBItemViewCallback<YmPubParamVoLists> {
            override fun onItemClick(itemBean: YmPubParamVoLists) {
                pageNo_courseList = 1
                mbSuitType = itemBean.code
                requestCourseListBySuitTypeApi()
            }
        })
        mbAllCourseListAdapter?.setOnItemClickCallback(object : OnMBItemViewCallback<PeriodsVo> {
            override fun onItemClick(itemBean: PeriodsVo) {
                // Stores the tapped course's suitType, or an empty string when it is null, and
                // resets the page before opening the detail screen, so the next load fetches page
                // 1 with that filter.
                mbSuitType = (itemBean.suitType ?: "").toString()
                pageNo_courseList = 1
                MBIntentHelper.startTo_MBCourseDetailActivity(activity, itemBean.id?.toString())
            }
        })
    }


    companion object {
        /**
         * Factory method for a new instance of this fragment.
         *
         * @return A new instance of fragment MBMineCourseFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): MBMineCourseFragment {
            // Both parameters are ignored and no arguments are set.
            return MBMineCourseFragment()
        }
    }

    /**
     * 根据 suitType 查询课程列表
     */
    fun requestCourseListBySuitTypeApi() {
        val map: MutableMap<String, Any?> = HashMap()
        map["attentionCount"] = CacheManager.getInstance().token
        // The page size is fixed at 10; the page number and filter come from the shared fields.
        map["pageNo"] = pageNo_courseList
        map["pageSize"] = 10
        map["suitType"] = mbSuitType
        // The response is matched back by this same path string in the callbacks.
        onBody("ym-user/course/client/course/collectCourseList", map)
    }

    override fun refreshView() {
        loadNetData()
    }

    /**
     * 请求网络数据
     */
    fun loadNetData() {
        requestCourseListBySuitTypeApi()
    }

    override fun onHttpSuccessPageResponse(url: String, data: Any?, reqCode: Int, pageSize: Int) {
        super.onHttpSuccessPageResponse(url, data, reqCode, pageSize)
        // Runs before any branch, so the pull indicator also stops for empty or non-JSONObject
        // data.
        refreshComplete()
        when (url) {
            "ym-user/course/client/course/collectCourseList" -> if (data is JSONObject) {
                val `object` = data.toJavaObject(ResponseCourseCategoryAndListBean::class.java)
                // On page 1 the old rows are cleared and the categories replaced before new rows
                // are appended; later pages keep the categories.
                if (pageNo_courseList == 1) {
                    mbAllCourseListAdapter?.list?.clear()
                    setCourseCategoryData(`object`.ymPubParamVoLists)
                }
                // Example: page 2 with 10 items shows content and moves the counter to 3; an empty
                // page 3 shows the toast and leaves the counter at 3, so the next pull-up asks for
                // 3 again.
                if (`object`.periodsVos != null && !`object`.periodsVos!!.isEmpty()) {
                    showContentView()
                    pageNo_courseList ++
                } else {
                    if (pageNo_courseList == 1) {
                        showEmptyView()
                    } else {
                        showToast("已全部加载")
                    }
                }
                // Reached even when periodsVos is null or empty; setCourseListData then adds
                // nothing.
                setCourseListData(`object`.periodsVos)
            } else {
                // For a non-JSONObject response on a later page, the rows already shown stay as
                // they are.
                if (pageNo_courseList == 1) {
                    showEmptyView()
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        refreshComplete()
        // A failure on a later page keeps the loaded rows; only a page 1 failure switches to the
        // no-network view.
        if (pageNo_courseList == 1) {
            showNoNetView()
        }
    }

    /**
     * 无网络页面显示
     */
    private fun showNoNetView() {
        // Reload calls loadNetData, which sends the current page number and filter without
        // resetting them.
        view!!.findViewById<ErrorView>(R.id.mb_all_course_list_errorView).showNoNetView (object : ErrorView.OnReloadListener {
            override fun onReload() {
                // 处理再次加载操作
                loadNetData()
            }
        })
        view!!.findViewById<RecyclerView>(R.id.mb_all_course_category_recyclerView).visibility = View.GONE
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).visibility = View.GONE
    }

    /**
     * 空页面显示
     */
    private fun showEmptyView() {
        // Hides only the list; unlike showNoNetView, it leaves the category row as it is.
        view!!.findViewById<ErrorView>(R.id.mb_all_course_list_errorView).showEmptyView()
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).visibility = View.GONE
    }

    /**
     * 有内容页面显示
     *
     */
    private fun showContentView() {
        // Makes both lists visible again, since showNoNetView hides both and showEmptyView hides
        // the course list.
        view!!.findViewById<ErrorView>(R.id.mb_all_course_list_errorView).showContent()
        view!!.findViewById<RecyclerView>(R.id.mb_all_course_category_recyclerView).visibility = View.VISIBLE
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).visibility = View.VISIBLE
    }

    /**
     * 刷新完成
     */
    private fun refreshComplete() {
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).onRefreshComplete()
    }

    /**
     * onHttpSuccessPageResponse 中 课程列表 设置函数
     *
     * @param courseList
     */
    private fun setCourseListData(courseList: MutableList<PeriodsVo>?) {
        // If the adapter already has a list, the new items are appended to it and the same list is
        // assigned back. Otherwise courseList itself becomes the adapter's list.
        mbAllCourseListAdapter?.list = mbAllCourseListAdapter?.let {
            if (it.list != null) {
                if (courseList != null) {
                    it.list?.addAll(courseList)
                }
                it.list
            } else courseList
        }
    }

    /**
     * onHttpSuccessPageResponse 中 课程分类 设置函数
     *
     * @param courseCategoryList
     */
    private fun setCourseCategoryData(courseCategoryList: List<YmPubParamVoLists>?) {
        // Replaces the categories as a whole; it is called only for page 1 responses.
        mBCourseCategoryAdapter?.mList = courseCategoryList
    }
}

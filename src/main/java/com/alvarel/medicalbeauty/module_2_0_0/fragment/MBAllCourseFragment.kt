/*
 * Shows a row of course categories above a paged pull-to-refresh course list, and fills both from
 * one endpoint. Each request sends pageNo_courseList, a page size of 20 and mbSuitType. A
 * first-page response replaces the categories and clears the old courses, and a non-empty page
 * then advances the page counter. Pull-down and a category tap reset the page to 1, while pull-up
 * keeps the counter, which already points at the next page. Both success and failure stop the
 * refresh indicator, and on page 1 they swap in an empty or no-network view.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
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

class MBAllCourseFragment : RefreshFragment() {

    private var mbAllCourseListAdapter: MBAllCourseListAdapter? = null
    private var mBCourseCategoryAdapter: MBCourseCategoryAdapter? = null
    /**
     * Starts as "0" and is then replaced by the tapped category's code, which may be null; it is
     * sent as suitType.
     */
    private var mbSuitType: String? = "0"
    /**
     * Next page to request; it rises only after a non-empty page arrives, so a response handled
     * while it is 1 always clears the list.
     */
    private var pageNo_courseList = 1


    override fun getContentViewID(): Int {
        return R.layout.fragment_mball_course
    }

    override fun initView() {
        mBCourseCategoryAdapter = MBCourseCategoryAdapter()
        mBCourseCategoryAdapter!!.mContext = activity
        view!!.findViewById<RecyclerView>(R.id.mb_all_course_category_recyclerView).adapter =
            mBCourseCategoryAdapter

        mbAllCourseListAdapter = MBAllCourseListAdapter()
        mbAllCourseListAdapter!!.context = activity
        val mActivityListRecyclerView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView)
        // BOTH enables pull-down refresh and pull-up load-more, and both are handled in
        // initListener.
        mActivityListRecyclerView.mode = PullToRefreshBase.Mode.BOTH
        mActivityListRecyclerView.refreshableView.adapter = mbAllCourseListAdapter
        // Listeners are attached after both adapters exist; before that, the safe calls in
        // initListener would skip registration.
        initListener()
    }

    override fun initListener() {
        val mActivityListRecyclerView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView)
        mActivityListRecyclerView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                pageNo_courseList = 1
                // Reset to page 1 so the response clears the list and reloads the categories; the
                // request is posted after 1000 ms.
                mActivityListRecyclerView.postDelayed({ requestCourseListBySuitTypeApi() }, 1000)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // The counter is not changed here, because a successful non-empty page already
                // moved it to the next page.
                mActivityListRecyclerView.postDelayed({ requestCourseListBySuitTypeApi() }, 1000)
            }
        })
        mBCourseCategoryAdapter?.setOnItemClickListener(object : OnMBItemViewCallback<YmPubParamVoLists> {
            override fun onItemClick(itemBean: YmPubParamVoLists) {
                // Back to page 1, so the response clears the previous category's courses before
                // the new ones are added.
                pageNo_courseList = 1
                this@MBAllCourseFragment.mbSuitType = itemBean.code
                requestCourseListBySuitTypeApi()
            }
        })
        mbAllCourseListAdapter?.setOnItemClickCallback(object : OnMBItemViewCallback<PeriodsVo> {
            override fun onItemClick(itemBean: PeriodsVo) {
                // A null id is passed on as a null string.
                MBIntentHelper.startTo_MBCourseDetailActivity(this@MBAllCourseFragment.activity, itemBean.id?.toString())
            }
        })
    }

    fun requestCourseListBySuitTypeApi() {
        onBody(
            "ym-user/course/client/course/list",
            hashMapOf("pageNo" to pageNo_courseList, "pageSize" to 20, "suitType" to mbSuitType)
        )
    }

    /**
     * Requests with the current counter, so it continues from that page instead of resetting to 1.
     */
    override fun refreshView() {
        loadNetData()
    }

    fun loadNetData() {
        requestCourseListBySuitTypeApi()

    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // The indicator is stopped before parsing, so it ends whatever the response holds.
        refreshComplete()
        when (url) {
            "ym-user/course/client/course/list" -> {
                if (any is JSONObject) {
                    val bean = any.toJavaObject(ResponseCourseCategoryAndListBean::class.java)
                    // Only the first page replaces the categories and empties the course list;
                    // later pages leave both in place.
                    if (pageNo_courseList == 1) {
                        mbAllCourseListAdapter?.list?.clear()
                        setCourseCategoryData(bean.ymPubParamVoLists)
                    }
                    Logger.i("---课程列表---" + bean.periodsVos)
                    if (bean.periodsVos != null && bean.periodsVos!!.isNotEmpty()) {
                        showContentView()
                        // For example, a non-empty page 1 sets the counter to 2, so the next
                        // pull-up asks for page 2.
                        pageNo_courseList += 1
                    } else {
                        // An empty first page shows the empty view; an empty later page only shows
                        // a toast and leaves the loaded items.
                        if (pageNo_courseList == 1) {
                            showEmptyView()
                        } else {
                            showToast("已全部加载")
                        }

                    }
                    // Runs even for a null or empty page, which then appends nothing.
                    setCourseListData(bean.periodsVos)
                } else {
                    // A body that is not a JSONObject is ignored past page 1.
                    if (pageNo_courseList == 1) {
                        showEmptyView()
                    }
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        refreshComplete()
        // Failures on later pages keep the loaded content on screen.
        if (pageNo_courseList == 1) {
            showNoNetView()
        }
    }

    private fun showNoNetView() {
        view!!.findViewById<ErrorView>(R.id.mb_all_course_list_errorView).showNoNetView(object : ErrorView.OnReloadListener {
            override fun onReload() {
                loadNetData()
            }
        })
        // Unlike showEmptyView, this hides the category row too; showContentView makes both
        // visible again.
        view!!.findViewById<RecyclerView>(R.id.mb_all_course_category_recyclerView).visibility = View.GONE
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).visibility = View.GONE
    }

    private fun showEmptyView() {
        view!!.findViewById<ErrorView>(R.id.mb_all_course_list_errorView).showEmptyView()
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).visibility = View.GONE
    }

    private fun showContentView() {
        view!!.findViewById<ErrorView>(R.id.mb_all_course_list_errorView).showContent()
        view!!.findViewById<RecyclerView>(R.id.mb_all_course_category_recyclerView).visibility = View.VISIBLE
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).visibility = View.VISIBLE
    }

    private fun refreshComplete() {
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.mb_all_course_list_refreshRecyclerView).onRefreshComplete()
    }

    // Appends the new page to the adapter's current list when it has one
    private fun setCourseListData(courseList: MutableList<PeriodsVo>?) {
        // With an existing list the page is appended in place, so 20 loaded plus 20 new gives 40;
        // with no list the page itself becomes the list.
        mbAllCourseListAdapter?.list = mbAllCourseListAdapter?.list?.apply { if (courseList != null) addAll(courseList) }
                ?: courseList
    }

    private fun setCourseCategoryData(courseCategoryList: List<YmPubParamVoLists>?) {
        // A null list is passed straight to the adapter.
        mBCourseCategoryAdapter?.mList = courseCategoryList
    }

    companion object {
        /**
         * Both parameters are ignored; the fragment is built with no arguments.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                MBAllCourseFragment()
    }
}

/*
 * Searches doctors for the current query text and shows them in a vertical list inside a
 * pull-to-refresh view. Pulling down restarts from page 1. The next page of 20 loads when
 * scrolling stops with the last item visible. Tapping a doctor logs an analytics event and opens
 * DoctorDetailActivity with the doctor and hospital ids. The success handler treats the
 * hot-doctor-list URL and the searchDoctor URL the same way, and isRefresh decides whether new
 * items replace or extend the list. A failure shows the no-network view only when the list is
 * empty.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.adapter.IndexDoctorsAdapter
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_query_doctors.*

/**
 * 医生查询Fragment
 */
open class QueryDoctorFragment : QueryFragment() {
    private var pageNo = 1

    var listener: RecyclerItemClickListener.OnItemClickListener = object : RecyclerItemClickListener.OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            // The event is logged on every tap, before the tapped item is looked up.
            MobclickAgent.onEvent(context, "mall_search_goods")
            val adapter1 = doctors_view.refreshableView.adapter as IndexDoctorsAdapter
            val item = adapter1.getItem(position)
            if (item != null) {
                // Items without a userId do nothing when tapped.
                if (item!!.userId != null) {
                    val intent = Intent(getActivity(), DoctorDetailActivity::class.java)
                    intent.putExtra("doctor_id", item!!.userId)
                    intent.putExtra("hospital_id", item!!.hospitalId)
                    getActivity()!!.startActivity(intent)
                }
            }
        }
    }

    override fun initView() {
        // pageNo is reset every time the view is built.
        pageNo = 1
        val refreshableView = doctors_view!!.refreshableView
        refreshableView.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        refreshableView.addOnItemTouchListener(RecyclerItemClickListener(getActivity()!!, listener))
        refreshableView.adapter = IndexDoctorsAdapter(getActivity()!!)
        error_view.onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }
        }

        doctors_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                this@QueryDoctorFragment.refreshView()
            }

            // Pulling up does nothing here; paging is driven by the scroll listener below.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }
        })

        refreshableView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Both positions are updated on every scroll and read when the scrolling stops.
            var lastVisibleItemPosition: Int = 0
            var firstVisibleItemPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val childCount = layoutManager.childCount
                val itemCount = layoutManager.itemCount
                // Example: with 20 items, scrolling stops with the last visible index at 19, which
                // equals itemCount - 1, so the next page loads. On an empty list the last visible
                // position is -1, which equals 0 - 1; the childCount > 0 check stops a load in
                // that case.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && childCount > 0
                        && lastVisibleItemPosition == itemCount - 1) {
                    loadData()
                }
            }
        })
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_query_doctors
    }

    override fun refreshView() {
        if (doctors_view != null) {
            pageNo = 1
            isRefresh = true
            loadData()
        }
    }

    fun loadData() {
        if (!queryStr.isNullOrBlank()) {
            getQueryData()
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/doctorRecommend/getHotDoctorList", "ym-data/data/searchDoctor" -> {
                doctors_view.onRefreshComplete()
                // A null response is treated as empty only when nothing is shown yet; the method
                // then returns before pageNo++. If items are already shown, a null response falls
                // through, no items are added, and pageNo still advances.
                if (null == any && doctors_view.refreshableView.adapter.itemCount == 0) {
                    if (error_view != null) error_view.showEmptyView()
                    return
                }
                val adapter = doctors_view.refreshableView.adapter as IndexDoctorsAdapter
                val dataArray = any as JSONArray?
                val list = dataArray?.toJavaList(IndexDoctorDto::class.java)
                if (list != null) {
                    // When isRefresh is true the list is replaced; the flag is cleared only when a
                    // list actually arrived.
                    adapter.addDatas(list, isRefresh)
                    isRefresh = false
                }
                pageNo++
                if (adapter.itemCount == 0) {
                    if (error_view != null) error_view.showEmptyView()
                } else {
                    if (error_view != null) error_view.showContent()
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Results already shown stay visible. Unlike the product search, this handler does not
        // reset pageNo.
        if (doctors_view?.refreshableView?.adapter?.itemCount == 0 && error_view != null) error_view.showNoNetView()

        doctors_view?.onRefreshComplete()
    }

    /**
     * 获取查询结果
     */
    private fun getQueryData() {
        val param = LinkedHashMap<String, String?>()
        param["searchName"] = queryStr
        param["pageNo"] = "$pageNo"
        // The page size here is fixed at 20.
        param["pageSize"] = "20"
        onGet("ym-data/data/searchDoctor", param, 0, false)
    }


}

/*
 * Shows paged record search results for queryStr in a pull-to-refresh scroll view, with an error
 * view that covers the empty and no-network states. Pull-down and refreshView (which the error
 * view's reload also calls) reset pageNo to 1 and call loadData, while scrolling to the bottom
 * calls loadData for the next page. loadData sends the searchNote GET only when queryStr is
 * non-blank. The success callback replaces the list on page 1, appends on later pages and then
 * advances pageNo. A page shorter than pageSize switches the pull mode to PULL_FROM_START only.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.widget.ScrollView

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshScrollView
import com.handmark.pulltorefresh.library.extras.OnScrollToBottomListener
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.IndexRecordDto
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.RecordWaterFallFlowView

open class QueryRecordFragment : QueryFragment() {

    /**
     * Next page to request; starts at 1 and is incremented after each handled searchNote response.
     */
    var pageNo = 1
    /**
     * Page size sent with each request, and used to spot the last page when fewer rows come back.
     */
    var pageSize = 20

    override fun initView() {
        view!!.findViewById<ErrorView>(R.id.error_view).onReloadListener = object :
            ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }
        }

        view!!.findViewById<PullToRefreshScrollView>(R.id.pull_refresh_view)
            .setOnRefreshListener(object :
                PullToRefreshBase.OnRefreshListener2<ScrollView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                    pageNo = 1
                    loadData()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {

                }
            })

        // Calls loadData with the current pageNo, which the last successful response already
        // advanced to the following page.
        view!!.findViewById<PullToRefreshScrollView>(R.id.pull_refresh_view)
            .setOnScrollToBottomListener(object : OnScrollToBottomListener {
                override fun onScrollToBottom() {
                    loadData()
                }
            })
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_record_water_flow
    }

    override fun refreshView() {
        // Returns early when the inflated layout has no error view, so no request is sent.
        if (view!!.findViewById<ErrorView>(R.id.error_view) == null)
            return

        pageNo = 1
        loadData()
    }

    fun loadData() {
        val content = queryStr
        // A null or blank query sends nothing, so the list keeps whatever it already shows.
        if (content == null || content.isBlank()) {
            return
        }
        getQueryData()
    }

    override fun onHttpSuccessResponse(url: String, t: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, t, reqCode)
        when (url) {
            "ym-data/data/searchNote" -> {
                view!!.findViewById<PullToRefreshScrollView>(R.id.pull_refresh_view)
                    .onRefreshComplete()

                // A null result with nothing displayed shows the empty view; with rows displayed,
                // it only stops further loading from the end.
                if (t == null && view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view).itemCount == 0) {
                    view!!.findViewById<ErrorView>(R.id.error_view)?.showEmptyView()
                    return
                }
                if (t == null) {
                    view!!.findViewById<PullToRefreshScrollView>(R.id.pull_refresh_view)
                        ?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    return
                }

                // Any non-null result is expected to be a fastjson JSONArray, and the cast throws
                // otherwise.
                val list = (t as JSONArray).toJavaList(
                    IndexRecordDto::class.java
                )

                if (list == null || list.isEmpty()) {
                    if (view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view)?.itemCount == 0) {
                        view!!.findViewById<ErrorView>(R.id.error_view)?.showEmptyView()
                        view!!.findViewById<PullToRefreshScrollView>(R.id.pull_refresh_view)
                            ?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                        return
                    }
                }

                // Example: with pageSize 20, a response of 12 rows marks the last page, so the
                // mode keeps only pull-from-start.
                if (list == null || list.size < pageSize) {
                    view!!.findViewById<PullToRefreshScrollView>(R.id.pull_refresh_view)
                        ?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }


                // Page 1 replaces the displayed rows; later pages are appended through
                // addAll(list, false).
                if (pageNo == 1) {
                    view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view)?.clear()
                    view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view)?.addAll(list)
                } else
                    view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view)?.addAll(list, false)

                // After page 1 loads, pageNo becomes 2, the page the next scroll-to-bottom asks
                // for.
                pageNo++

                if (view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view) != null && view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view).itemCount > 0) {
                    view!!.findViewById<ErrorView>(R.id.error_view)?.showContent()
                } else {
                    view!!.findViewById<ErrorView>(R.id.error_view)?.showEmptyView()
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // The no-network view appears only when nothing is on screen, so a failed next-page load
        // keeps the rows already shown.
        if (view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view) != null) {
            if (view!!.findViewById<RecordWaterFallFlowView>(R.id.records_view).itemCount == 0) {
                view!!.findViewById<ErrorView>(R.id.error_view)?.showNoNetView()
            }
        }
        if (view!!.findViewById<PullToRefreshScrollView>(R.id.pull_refresh_view) != null)
            view!!.findViewById<PullToRefreshScrollView>(R.id.pull_refresh_view).onRefreshComplete()
    }

    /**
     * Open so subclasses can change the request; pageNo and pageSize are sent as strings with
     * reqCode 0.
     */
    open fun getQueryData() {
        onGet(
            "ym-data/data/searchNote",
            mapOf(
                "content" to queryStr,
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString()
            ), 0, false
        )
    }
}

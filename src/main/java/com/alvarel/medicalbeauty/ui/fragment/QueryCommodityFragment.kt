/*
 * Searches products for the current query text and shows the results page by page in a two-column
 * staggered grid. The next page loads when the pull-to-refresh view reports a scroll to the
 * bottom. refreshView resets pageNo to 1 and sets isRefresh, so the next successful response
 * replaces the adapter's items instead of appending to them. Each successful response advances
 * pageNo and switches the error view between its empty and content states. A failure shows the
 * no-network view and resets paging, so the next load starts again from page 1.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.extras.OnScrollToBottomListener
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.module.mall.MallHomeFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import kotlinx.android.synthetic.main.fragment_query_commodity.*

/**
 * 商品查询Fragment
 */
class QueryCommodityFragment : QueryFragment() {
    // Page number sent with the next request; it starts at 1, goes up after each successful
    // searchProduct response, and goes back to 1 in refreshView and onFailure.
    var pageNo = 1
    var pageSize = 10

    var listener: RecyclerItemClickListener.OnItemClickListener = object : RecyclerItemClickListener.OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {

        }
    }

    override fun initView() {
        query_commodity_rv.isNestedScrollingEnabled = false
        qc_error_view.onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }
        }

        // Leaves isRefresh unchanged, so pages loaded here are appended to the current results.
        query_commodity_view.setOnScrollToBottomListener(object : OnScrollToBottomListener {
            override fun onScrollToBottom() {
                loadData()
            }
        })

        query_commodity_rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        query_commodity_rv.addOnItemTouchListener(RecyclerItemClickListener(context!!, listener))
        // addQueryDatas casts the adapter to this type, so setting a different adapter here would
        // make that cast fail.
        query_commodity_rv.adapter = MallHomeFragment.MhrRvAdapter(context!!)
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_query_commodity
    }

    override fun refreshView() {
        // Nothing loads when the synthetic view lookup finds no layout, and in that case pageNo
        // and isRefresh also stay unchanged.
        if (qc_error_view != null) {
            pageNo = 1
            isRefresh = true
            loadData()
        }
    }

    fun loadData() {
        // A null or blank query sends no request.
        if (!queryStr.isNullOrBlank()) {
            getQueryData()
        }
    }

    fun getQueryData() {
        val param = LinkedHashMap<String, String?>()
        param["searchName"] = queryStr
        param["pageNo"] = "$pageNo"
        param["pageSize"] = "$pageSize"
        // The URL string here must match the branch in onHttpSuccessResponse that handles the
        // results.
        onGet("ym-data/data/searchProduct", param, 0, false)
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-data/data/searchProduct" -> {
                query_commodity_view.onRefreshComplete()
                // An empty first page returns before pageNo++, so pageNo stays 1 and isRefresh
                // stays true.
                if (null == any && pageNo == 1) {
                    qc_error_view.showEmptyView()
                    if (query_commodity_view != null) {
                        query_commodity_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }
                    return
                }
                // A null response on a later page gives a null list: the adapter keeps its items,
                // but pageNo still advances.
                val dataList = (any as JSONArray?)?.toJavaList(MallRecommendBean.ResultBean::class.java)
                if (dataList == null) {
                    if (query_commodity_view != null) {
                        query_commodity_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }
                } else {
                    addQueryDatas(dataList, isRefresh)
                }
                val adapter = query_commodity_rv!!.adapter
                // The choice between the empty and content views depends on the adapter's total
                // count, not on this page alone.
                if (adapter.itemCount == 0) {
                    qc_error_view.showEmptyView()
                } else {
                    qc_error_view.showContent()
                }
                // Example: a refresh loads page 1 and replaces the items, pageNo becomes 2 and
                // isRefresh becomes false, so the next scroll to the bottom appends page 2.
                isRefresh = false
                pageNo++
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        qc_error_view?.showNoNetView()
        pageNo = 1
        isRefresh = true
        query_commodity_view?.onRefreshComplete()
    }

    // The one-argument form always clears the existing items first.
    fun addQueryDatas(dataArray: List<MallRecommendBean.ResultBean>?) {
        addQueryDatas(dataArray, true)
    }

    fun addQueryDatas(dataArray: List<MallRecommendBean.ResultBean>?, isClear: Boolean) {
        val adapter = query_commodity_rv!!.adapter as MallHomeFragment.MhrRvAdapter
        adapter.addDatas(dataArray, isClear)
        adapter.itemCount
    }
}

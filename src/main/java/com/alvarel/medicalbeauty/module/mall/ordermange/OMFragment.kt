/*
 * Shows the orders for one order state as a paged list with pull-to-refresh. initView sets up the
 * list and asks for page 1. loadData sends the query with currentIndex as the page number.
 * onHttpSuccessPageResponse then either replaces the adapter's data (page 1) or appends to it, and
 * moves currentIndex forward. isLoading is set before each request and cleared on success or
 * failure for this URL; the scroll listener checks it so it does not ask for another page while
 * one is pending. Page 1 is requested again on becoming visible, on pull-down and on refreshView.
 */
package com.alvarel.medicalbeauty.module.mall.ordermange

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.OrderMangeBean
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils

class OMFragment : RefreshFragment() {

    private var recyclerView: RecyclerView? = null
    private var list: ArrayList<OrderMangeBean.ResultBean> = ArrayList()
    private var adapter: OMAdapter? = null
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * The next page number to request. It is reset to 1 before a full reload and goes up only
     * after a non-empty page arrives, so it becomes 2 once page 1 returns items.
     */
    private var currentIndex = 1
    private var isLoading = false

    /**
     * Reloads from page 1 each time the fragment becomes visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Until initView has set recyclerView, this returns early, because the response
            // handler dereferences recyclerView.
            recyclerView ?: return
            currentIndex = 1
            loadData()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
        // The adapter is built here, before any view exists, so that initView can attach it. The
        // !! calls throw if the fragment is not attached to an activity.
        adapter = OMAdapter(activity!!.supportFragmentManager, context!!)
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_order_mange
    }

    override fun initView() {
        currentIndex = 1
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.fragment_order_mange_list).refreshableView
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.adapter = adapter
        // Infinite scroll: onScrolled records the last visible position, and onScrollStateChanged
        // asks for the next page once scrolling stops with the last item in view.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastVisibleItemPosition: Int = 0
            var firstVisibleItemPosition: Int = 0
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView!!.layoutManager
                lastVisibleItemPosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView!!.layoutManager
                val visibleItemCount = (layoutManager as LinearLayoutManager).childCount
                val totalItemCount = layoutManager.itemCount //取出状态为空闲。并且滑到低端
                // Example: with 10 items, totalItemCount is 10, so a load starts only when
                // lastVisibleItemPosition is 9, the list is idle, at least one child is laid out
                // and no request is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0 && !isLoading
                        && lastVisibleItemPosition == totalItemCount - 1) {
                    loadData()
                }


            }
        })
        // Pull-down resets to page 1 and reloads through setUserVisibleHint(true). Pull-up does
        // nothing, because paging comes from the scroll listener.
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.fragment_order_mange_list).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                currentIndex = 1
                setUserVisibleHint(true)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {}
        })
        // Loads page 1 once the list is set up. This also passes true to the superclass's
        // visibility hint.
        setUserVisibleHint(true)
    }

    override fun refreshView() {
        setUserVisibleHint(true)
    }

    private fun loadData() {
        // ARG_PARAM2 holds the order-state code sent as orderState. When the user is not logged
        // in, no request is made and isLoading stays unchanged.
        val orderState = arguments!!.getString(ARG_PARAM2)
        if (CacheManager.instance.isLogin) {
            val map = mapOf(
                    "orderState" to orderState,
                    "userId" to CacheManager.instance.userInfo.id,
                    "pageNo" to currentIndex,
                    "pageSize" to 10)
            isLoading = true
            // Uses request code 0. Both onHttpSuccessPageResponse and onFailure handle the reply
            // by matching this URL.
            onBody("ym-order/order/queryOrderList", map, 0, false)
        }
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        if (url == "ym-order/order/queryOrderList") {
            isLoading = false
            view!!.findViewById<PullToRefreshRecyclerView>(R.id.fragment_order_mange_list).onRefreshComplete()
            if (any != null) {
                val dataArray = any as JSONArray
                val list = dataArray.toJavaList(OrderMangeBean.ResultBean::class.java)
                // An empty page 1 clears the adapter. The empty view shows only while currentIndex
                // is still 1, so an empty later page hides it instead.
                if (CollectionUtils.isEmpty(list)) {
                    if (page == 1) addQueryDatas(list, true)
                    view!!.findViewById<TextView>(R.id.fragment_order_mange_empty).visibility = if (currentIndex == 1) View.VISIBLE else View.GONE
                } else {
                    // Page 1 replaces the data and jumps to the top; any other page is appended.
                    if (page == 1) {
                        addQueryDatas(list, true)
                        recyclerView!!.scrollToPosition(0)
                    } else addQueryDatas(list, false)
                    view!!.findViewById<TextView>(R.id.fragment_order_mange_empty).visibility = View.GONE
                    currentIndex++
                }
            } else if (page == 1) {
                view!!.findViewById<TextView>(R.id.fragment_order_mange_empty).visibility = View.VISIBLE
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        if (url == "ym-order/order/queryOrderList") isLoading = false
        // Ends the refresh indicator for any failed request, not only the order query.
        if (view!!.findViewById<PullToRefreshRecyclerView>(R.id.fragment_order_mange_list) != null) view!!.findViewById<PullToRefreshRecyclerView>(R.id.fragment_order_mange_list).onRefreshComplete()
    }

    private fun addQueryDatas(dataArray: List<OrderMangeBean.ResultBean>) {
        addQueryDatas(dataArray, true)
    }

    /**
     * With isClear true the adapter's items are replaced; with false they are appended. The
     * adapter is read back from recyclerView, so initView must have run first.
     */
    private fun addQueryDatas(dataArray: List<OrderMangeBean.ResultBean>, isClear: Boolean) {
        (recyclerView!!.adapter as OMAdapter).addDatas(dataArray, isClear)
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * param2 is the order-state code that loadData sends; param1 is only stored in mParam1.
         */
        fun newInstance(param1: String, param2: String) =
                OMFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}

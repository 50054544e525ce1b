/*
 * Lists coupons that can be received, optionally filtered by a category id passed as the second
 * argument, and pages through them in a pull-to-refresh RecyclerView. loadData requests page
 * currentIndex. A pull-down, refreshView and becoming visible first reset to page 1, while
 * scrolling to the last row and stopping requests the next page. onHttpSuccessPageResponse
 * replaces the rows on page 1, appends them on later pages, advances currentIndex only after a
 * non-empty page and toggles the empty-state view. loadData sets the loading flag and a success or
 * failure clears it, so the scroll trigger does not fire twice for one request.
 */
package com.alvarel.medicalbeauty.module.mall.discount

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.DiscountBean
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.util.CollectionUtils
import kotlinx.android.synthetic.main.fragment_discount_center.*

/**
 * A simple [Fragment] subclass.
 * Use the [DiscountFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DiscountFragment : RefreshFragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: DiscountAdapter? = null
    // The next page to request, counted from 1; it advances only when a page comes back with rows.
    var currentIndex = 1
    var pageSize = 10
    // Guards only the scroll-to-end trigger; pull-down and visibility reloads ignore it.
    private var loading = false

    override fun getContentViewID():Int{
        return R.layout.fragment_discount_center
    }

    override fun initView() {
        adapter = DiscountAdapter(context!!)
        currentIndex = 1
        val manager = LinearLayoutManager(context)
        // The refreshable wrapper holds the real RecyclerView, which gets the layout manager and
        // adapter.
        recyclerView = discount_recyclerView.refreshableView
        recyclerView!!.layoutManager = manager
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastVisibleItemPosition: Int = 0
            var firstVisibleItemPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                // Positions are cached on every scroll so that onScrollStateChanged can check the
                // last visible row once scrolling stops.
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                // The index of the last item: for example, 10 items give 9, and a load starts when
                // row 9 is the last visible one.
                val totalItemCount = layoutManager.itemCount - 1
                // The check runs only at rest and with children laid out, so a fling past the end
                // or an empty list requests nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0) {
                    if (lastVisibleItemPosition == totalItemCount && !loading) {
                        loadData()
                    }
                }
            }
        })

        //数据刷新
        discount_recyclerView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Resets to page 1 so that the response replaces the rows instead of appending
                // them.
                currentIndex = 1
                loadData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }
        })

        adapter!!.setOnItemNullClickListener(object : DiscountAdapter.ItemNullListener {
            override fun onItemNullClick() {
                // When the adapter fires this callback, the empty-state view is shown.
                fragment_discount_empty.visibility = View.VISIBLE
            }
        })
    }

    fun loadData() {
        loading = true
        // The second argument is the category id; arguments!! throws if the fragment was given no
        // arguments.
        val param2 = arguments!!.getString(ARG_PARAM2)
        // An empty id, as on the first tab, leaves productCategory out of the request body.
        if (TextUtils.isEmpty(param2)) {
            onBody("ym-coupon/coupon/getReceiveCoupons", mapOf(Pair("page", currentIndex), Pair("size", pageSize)), isShowLoading = false)
        } else {
            onBody("ym-coupon/coupon/getReceiveCoupons", mapOf(Pair("page", currentIndex), Pair("size", pageSize), Pair("productCategory", param2)), isShowLoading = false)
        }
    }

    override fun refreshView() {
        currentIndex = 1
        loadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the tab becomes visible it reloads from page 1, so switching tabs refreshes
        // the list.
        if (isVisibleToUser) {
            currentIndex = 1
            loadData()
        }
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-coupon/coupon/getReceiveCoupons" -> {
                // The flag is cleared and the refresh indicator stopped before the data is looked
                // at, whatever the response holds.
                loading = false
                discount_recyclerView.onRefreshComplete()
                any?.let {
                    val optimumBean = (it as JSONArray).toJavaList(DiscountBean::class.java)
                    if (CollectionUtils.isEmpty(optimumBean)) {
                        // An empty first page is still passed on with isClear set, so the adapter
                        // gets the chance to drop old rows; an empty later page leaves the list
                        // untouched.
                        if (page == 1) {
                            addQueryDatas(optimumBean)
                        }
                        // For example, an empty page 3 hides the empty view while the rows from
                        // pages 1 and 2 stay.
                        fragment_discount_empty.visibility = if (page == 1) View.VISIBLE else View.GONE


                    } else {
                        fragment_discount_empty.visibility = View.GONE
                        if (page == 1) {
                            addQueryDatas(optimumBean)
                        } else {
                            addQueryDatas(optimumBean, false)
                        }
                        // For example, page 1 with rows moves currentIndex to 2, so the next
                        // scroll load asks for page 2.
                        currentIndex++
                    }
                } ?: run {
                    // With no data at all, page 1 shows the empty view and later pages show a
                    // toast; currentIndex stays the same.
                    if (page == 1) {
                        fragment_discount_empty.visibility = View.VISIBLE
                    } else {
                        showToast("暂时没有更多优惠券~")
                    }
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        loading = false
        // The ?. skips the call when the view is no longer there.
        discount_recyclerView?.onRefreshComplete()
    }

    // This form always passes isClear as true, which replaces the rows rather than appending.
    fun addQueryDatas(dataArray: List<DiscountBean>?) {
        addQueryDatas(dataArray, true)
    }

    fun addQueryDatas(dataArray: List<DiscountBean>?, isClear: Boolean) {
        // Reads the adapter back from the RecyclerView, so initView must have run first.
        val adapter = recyclerView!!.adapter as DiscountAdapter
        adapter.addDatas(dataArray, isClear)
    }


    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment DiscountFragment.
         */
        fun newInstance(param1: String, param2: String): DiscountFragment {
            val fragment = DiscountFragment()
            // The arguments are kept in a Bundle so they survive the framework recreating the
            // fragment.
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

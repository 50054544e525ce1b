/*
 * Shows a paged list of appointments, filtered by the status passed as the second fragment
 * argument. loadData sends the page number in currentIndex to the appointment list endpoint
 * through onBody. onHttpSuccessPageResponse then replaces the adapter's data for page 1 or appends
 * later pages, and moves currentIndex forward only when a page has items. Resume, pull-down,
 * adapter item clicks and refreshView all reload from page 1. Scrolling to the last item fetches
 * the next page, and the loading flag blocks a second request while one is pending. initView must
 * run first, because responses are written into the adapter and RecyclerView it creates.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.MySubscribeBean
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils

/**
 * Use the [MySubscribeFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 *
 * 预约列表
 */
class MySubscribeFragment : RefreshFragment() {

    private var adapter: MySubscribeAdapter? = null
    private var fragment_my_subscribe_rv: RecyclerView? = null

    /**
     * Next page number to request; it is reset to 1 for a full reload and raised by one after each
     * non-empty page.
     */
    var currentIndex = 1
    /**
     * True from the moment a request is sent until its reply or failure arrives, so the scroll
     * listener does not send an overlapping request.
     */
    private var loading = false
    var pageSize = 10

    override fun getContentViewID(): Int {
        return R.layout.fragment_my_subscribe
    }

    override fun initView() {
        adapter = MySubscribeAdapter(context!!)
        currentIndex = 1
        val linearLayoutManager = LinearLayoutManager(context)
        // The pull-to-refresh widget wraps the RecyclerView, and the layout manager, adapter and
        // scroll listener are all set on the inner view it returns.
        fragment_my_subscribe_rv = requireView().findViewById<PullToRefreshRecyclerView>(R.id.fragment_my_subscribe_list).getRefreshableView()
        fragment_my_subscribe_rv!!.layoutManager = linearLayoutManager
        fragment_my_subscribe_rv!!.adapter = adapter
        adapter!!.setOnItemClickListener(object : MySubscribeAdapter.ItemClickListener {
            override fun onItemClick() {
                refreshView()
            }

        })
        fragment_my_subscribe_rv!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Updated on every scroll, so onScrollStateChanged can tell whether the last item was
            // on screen when scrolling stopped.
            var lastVisibleItemPosition: Int = 0
            var firstVisibleItemPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val linearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.itemCount
                // Example: with 10 items loaded, stopping while position 9 is visible calls
                // loadData, which then asks for page 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0
                        && lastVisibleItemPosition == totalItemCount - 1 && !loading) {
                    loadData()
                }
            }
        })

        requireView().findViewById<PullToRefreshRecyclerView>(R.id.fragment_my_subscribe_list).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                currentIndex = 1
                loadData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }
        })
    }

    override fun refreshView() {
        currentIndex = 1
        loadData()
    }

    /**
     * Every resume reloads from page 1 and replaces what was shown.
     */
    override fun onResume() {
        super.onResume()
        refreshView()
    }

    private fun loadData() {
        // The second argument given to newInstance is sent as the status filter; the non-null
        // assertion throws if the fragment has no arguments.
        val status = arguments!!.getString(ARG_PARAM2)
        // When the user is not logged in, nothing is sent and loading stays false.
        if (CacheManager.getInstance().isLogin) {
            loading = true
            onBody("ym-user/face_to_face/client/appointment/list",
                    mapOf("operateType" to 1, "pageNo" to currentIndex, "pageSize" to pageSize,
                            "channel" to "02",
                            "platfrom" to "03",
                            "status" to status), 0, false)
        }
    }

    /**
     * Replies for other URLs are left to the base class; page tells whether this reply is for the
     * first page or a later one.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        if ("ym-user/face_to_face/client/appointment/list" == url) {
            loading = false
            // The refresh indicator is stopped on every reply to this URL, whether a pull or a
            // scroll started the request.
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.fragment_my_subscribe_list).onRefreshComplete()
            if (any != null) {
                val dataArray = (any as JSONArray).toJavaList(MySubscribeBean::class.java)
                // An empty page 1 empties the list and shows the placeholder. A later empty page
                // leaves the list and currentIndex unchanged, so the next bottom scroll asks for
                // the same page again.
                if (CollectionUtils.isEmpty(dataArray)) {
                    if (page == 1) addQueryDatas(dataArray)
                    requireView().findViewById<ImageView>(R.id.fragment_my_subscribe_empty).visibility = if (page == 1) View.VISIBLE else View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.fragment_my_subscribe_empty).visibility = View.GONE
                    if (page == 1) {
                        addQueryDatas(dataArray)
                    } else {
                        addQueryDatas(dataArray, false)
                    }
                    // Example: page 1 returns 10 items, currentIndex becomes 2, and the next
                    // scroll to the bottom asks for page 2.
                    currentIndex++
                }
            } else {
                // With no body, page 1 empties the list under the placeholder and later pages show
                // a toast instead.
                if (page == 1) {
                    addQueryDatas(ArrayList())
                    requireView().findViewById<ImageView>(R.id.fragment_my_subscribe_empty).visibility = View.VISIBLE
                } else {
                    showToast("暂时没有更多预约~")
                }
            }
        }
    }

    /**
     * Failures for any URL clear the loading flag so that a later scroll can retry; currentIndex
     * is unchanged, so the same page is requested again.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        loading = false
        if (requireView().findViewById<PullToRefreshRecyclerView>(R.id.fragment_my_subscribe_list) != null) {
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.fragment_my_subscribe_list).onRefreshComplete()
        }
    }

    /**
     * Page 1 goes through this overload, which passes true; later pages call the two-argument form
     * with false.
     */
    private fun addQueryDatas(dataArray: List<MySubscribeBean>) {
        addQueryDatas(dataArray, true)
    }

    private fun addQueryDatas(dataArray: List<MySubscribeBean>, isClear: Boolean) {
        (fragment_my_subscribe_rv!!.adapter as MySubscribeAdapter).addDatas(dataArray, isClear)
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
         * @return A new instance of fragment MySubscribeFragment.
         */
        fun newInstance(param1: String, param2: String): MySubscribeFragment {
            // The value passed as param2 is read back in loadData as the status filter.
            val fragment = MySubscribeFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

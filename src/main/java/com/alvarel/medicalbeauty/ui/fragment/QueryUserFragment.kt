/*
 * Shows paged user search results for queryStr in a pull-to-refresh RecyclerView, and lets each
 * row follow or unfollow a user. refreshView, pull-down and the error view's reload reset pageNo
 * to 1 and set isRefresh before requesting. The scroll listener calls loadData for the next page
 * when scrolling stops on the last item. The searchUser success callback hands rows to
 * QueryUserAdapter along with the isRefresh flag, then clears that flag and advances pageNo. A
 * follow or unfollow POST uses its reqCode to pick a toast, then reloads from page 1.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.QueryUserDto
import com.alvarel.medicalbeauty.ui.adapter.QueryUserAdapter
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView

class QueryUserFragment : QueryFragment() {

    var pageNo = 1
    var pageSize = 20

    override fun initView() {
        pageNo = 1

        view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view).refreshableView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view).setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                this@QueryUserFragment.refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }

        })

        view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view).refreshableView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            // Updated on every scroll, so onScrollStateChanged can tell whether the last adapter
            // item is visible.
            var firstVisibleItemPosition = 0
            var lastVisibleItemPosition = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                // Example: with 20 items, an idle state and a last visible position of 19 (equal
                // to 20 - 1), the next page is requested; visibleItemCount > 0 skips an empty
                // layout.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    visibleItemCount > 0
                    && lastVisibleItemPosition == totalItemCount - 1
                ) {
                    loadData()
                }
            }
        })

        val adapter = QueryUserAdapter(activity!!)

        adapter.onMutulListener = object : QueryUserAdapter.OnMutulListener {
            override fun onMutul(data: QueryUserDto) {
                // reqCode is 1 when data.mutual is 0 and 2 otherwise; the success handler uses it
                // to choose the toast.
                onPost(
                    "ym-user/user/attention/" + data.id,
                    mapOf("type" to 1),
                    if (data.mutual == 0) 1 else 2
                )
            }
        }
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view).refreshableView.adapter = adapter

        view!!.findViewById<ErrorView>(R.id.error_view_user).onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }
        }
    }

    override fun onHttpSuccessResponse(url: String, t: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, t, reqCode)
        when (url) {
            "ym-data/data/searchUser" -> {
                view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view).onRefreshComplete()
                val adapter =
                    view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view).refreshableView.adapter as QueryUserAdapter
                // A null result shows the empty view only while the adapter holds no rows.
                if (t == null && adapter.itemCount == 0) {
                    view!!.findViewById<ErrorView>(R.id.error_view_user).showEmptyView()
                    return
                }
                // A null result becomes a null list, which restricts pulling to pull-from-start
                // instead of adding rows.
                val list = (t as JSONArray?)?.toJavaList(QueryUserDto::class.java)
                if (list == null) {
                    view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view)
                        .mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    // isRefresh is true only for the first response after refreshView, so later
                    // pages pass false.
                    adapter.addDatas(list, isRefresh)
                }
                isRefresh = false
                // pageNo advances even when the list was null, so the next load asks for the
                // following page.
                pageNo++

                if (adapter.itemCount == 0) {
                    view!!.findViewById<ErrorView>(R.id.error_view_user).showEmptyView()
                } else {
                    view!!.findViewById<ErrorView>(R.id.error_view_user).showContent()
                }
            }

            else -> {
                // Any URL starting with the attention prefix counts as a follow toggle; reqCode
                // values other than 1 and 2 show no toast but still reload page 1.
                if (url.startsWith("ym-user/user/attention/")) {
                    if (reqCode == 1)
                        showToast("关注成功")
                    else if (reqCode == 2)
                        showToast("取关成功")
                    refreshView()
                }
            }
        }

    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-data/data/searchUser" -> {
                // A missing view, adapter or item count counts as zero, so the no-network view
                // appears whenever no rows are shown.
                if ((view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view)?.refreshableView?.adapter?.itemCount ?: 0) == 0) {
                    view!!.findViewById<ErrorView>(R.id.error_view_user).showNoNetView()
                }
                if (view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view) != null)
                    view!!.findViewById<PullToRefreshRecyclerView>(R.id.users_view)
                        .onRefreshComplete()
            }
            else -> {
            }
        }
    }

    override fun refreshView() {
        if (view!!.findViewById<ErrorView>(R.id.error_view_user) == null)
            return

        pageNo = 1
        // Set before the request, so the matching success callback passes true to addDatas.
        isRefresh = true
        getQueryUserDatas()
    }

    /**
     * Fetches the page held in pageNo without touching isRefresh, so the rows are added as a later
     * page.
     */
    fun loadData() {
        getQueryUserDatas()
    }

    private fun getQueryUserDatas() {
        // Here pageNo and pageSize go into the parameter map as Int values rather than strings.
        onGet(
            "ym-data/data/searchUser",
            mapOf(
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "content" to queryStr
            ), 0, false
        )
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_query_user
    }
}

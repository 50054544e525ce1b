/*
 * Shows notes in a two-column staggered grid, loading ten at a time from the recommendSystemList
 * endpoint. A pull-down refresh, the error view's reload and reaching the last item when scrolling
 * stops all call loadData, which asks for page currentIndex. The paged success callback merges
 * each result into the shared list that the adapter renders. isRefreshing marks a pull-down so
 * that the next success clears the old items first, and currentIndex moves forward only after a
 * non-empty page arrives. Like taps from the adapter are sent through onGet.
 */
package com.alvarel.medicalbeauty.home.page3

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.NoteAdapterNew1
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils
import kotlinx.android.synthetic.main.fragment_home_page3_child2.*

class HomePage3Child2Fragment : RefreshFragment() {
    // The adapter wraps this same list object, so it is changed only in place, each time followed
    // by notifyDataSetChanged.
    private val list = ArrayList<NoteInfo>()

    // Page the next request asks for. It starts at 1 and rises after each non-empty page, so after
    // pages 1 and 2 have loaded it holds 3.
    private var currentIndex = 1

    // Set by a pull-down. The next successful list response clears the list before adding to it,
    // then resets this flag.
    var isRefreshing = false

    private var adapter: NoteAdapterNew1? = null

    var refreshView: RecyclerView? = null

    // With an empty list or during a pull-down paging starts again from page 1. Otherwise the next
    // page, which currentIndex already holds, is requested.
    override fun refreshView() {
        if (list.isEmpty() || isRefreshing) {
            currentIndex = 1
        }
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }

        // Built here, before initView runs, so that initView can attach it to the RecyclerView.
        adapter = NoteAdapterNew1(context!!, list)
        adapter!!.onSupportListener = object : NoteAdapterNew1.OnSupportListener {
            override fun onSupport(data: NoteInfo) {
                // type is 2 when the note is already liked and 1 otherwise. This url reaches only
                // the empty else branch of the success handler.
                onGet("ym-note/note/like/" + data.id, mapOf(Pair("type", if (data.liked == true) 2 else 1)))
            }
        }

    }


    override fun getContentViewID(): Int {
        return R.layout.fragment_home_page3_child2
    }

    override fun initView() {
        refreshView = home_page3_child2_recycler_view.refreshableView
        home_page3_child2_recycler_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
        val staggeredLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        refreshView!!.layoutManager = staggeredLayoutManager
        refreshView!!.adapter = adapter
        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val manager = recyclerView?.layoutManager as StaggeredGridLayoutManager
                val lastVisibleItemPositions = if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // One slot per span, so two here.
                    val itemPositions = IntArray(manager.spanCount)
                    manager.findLastVisibleItemPositions(itemPositions)
                    // Largest of the per-span last positions. For example, spans ending at 8 and 9
                    // give 9; with 10 items that equals itemCount - 1, and the next page is
                    // loaded.
                    CommonUtils.findMax(itemPositions)

                } else {
                    -1
                }

                if (lastVisibleItemPositions == recyclerView!!.layoutManager.itemCount - 1) {
                    loadData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }
        })
        home_page3_child2_recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Must be set before refreshView() so that currentIndex goes back to 1 and the
                // success handler clears the old items.
                isRefreshing = true
                this@HomePage3Child2Fragment.refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }
        })
        error_view_girl.showContent()
        error_view_girl.onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }

        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Requests page currentIndex again each time the fragment becomes visible.
            initData()
        }

    }

    private fun loadData() {
        onGet("ym-note/note/recommendSystemList", mapOf(Pair("pageNo", currentIndex), Pair("pageSize", 10), Pair("type", 3), Pair("channel", "02")), isShowLoading = false)
    }

    private var mParam1: String? = null
    private var mParam2: String? = null
    fun initData() {
        loadData()
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-note/note/recommendSystemList" -> {
                isLoginRefresh = true
                isResumeRefresh = true
                if (isRefreshing) {
                    list.clear()
                    adapter!!.notifyDataSetChanged()
                }
                isRefreshing = false
                home_page3_child2_recycler_view.onRefreshComplete()
                // A response for a page below currentIndex is dropped; otherwise currentIndex is
                // aligned to the returned page. With currentIndex at 3, a late response for page 2
                // is ignored.
                if (page < currentIndex) {
                    return
                } else {
                    currentIndex = page
                }
                // Null data on the first page means there are no notes, so the list is emptied and
                // the empty view is shown. Null data on a later page just stops here.
                if (any == null && currentIndex == 1) {
                    list.clear()
                    adapter!!.notifyDataSetChanged()
                    error_view_girl.showEmptyView()
                    return
                }
                error_view_girl.showContent()
                if (any == null) {
                    return
                }
                val data = (any as JSONArray).toJavaList(NoteInfo::class.java)
                if (!CollectionUtils.isEmpty(data)) {
                    list.addAll(data)
                    // Advances only for a non-empty page, so an empty page leaves the index
                    // unchanged and the same page is asked for again.
                    currentIndex++
                    adapter?.notifyDataSetChanged()
                    error_view_girl.showContent()
                }

            }
            else -> {
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Shows the no-network view only when nothing is listed yet; items already loaded stay
        // visible when a later page fails.
        if (error_view_girl != null && list.size == 0) {
            error_view_girl.showNoNetView()
        }
        home_page3_child2_recycler_view?.onRefreshComplete()
    }

    companion object {
        private var ARG_PARAM1: String = "param1"
        private var ARG_PARAM2: String = "param2"
        /**
         * The values go into the arguments bundle, which onCreate reads back into mParam1 and
         * mParam2.
         */
        fun newInstance(param1: String, param2: String): HomePage3Child2Fragment {

            val fragment = HomePage3Child2Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

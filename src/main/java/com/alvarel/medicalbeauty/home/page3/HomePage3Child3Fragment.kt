/*
 * Shows notes from the doctorNoteList endpoint in a two-column staggered grid, ten per page, and
 * lets each note be liked or unliked through the adapter's support callback. loadData requests a
 * page when the fragment is shown again, when the last item is scrolled to, on a pull-down or on
 * the error view's reload. onHttpSuccessPageResponse appends each reply to the list the adapter
 * shares. currentIndex and isRefreshing link these paths: refreshView resets the page before
 * loadData advances it, and a pull-down's reply clears the old items first.
 */
package com.alvarel.medicalbeauty.home.page3

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.NoteAdapterNew
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils

/**
 * A simple [Fragment] subclass.
 * Use the [HomePage3Child3Fragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HomePage3Child3Fragment : RefreshFragment() {

    /**
     * Filled in onCreate from the arguments that newInstance stores.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null
    private var adapter: NoteAdapterNew? = null
    var refreshView: RecyclerView? = null
    override fun refreshView() {
        val listSize = list.size
        // loadData advances currentIndex once more when the list is not empty, so a pull-down asks
        // for page 1 and any other refresh for the next page.
        currentIndex = if (listSize == 0) 1
        else if (isRefreshing) 0 else currentIndex
        loadData()
    }

    /**
     * This is the same instance handed to the adapter in onCreate, so the grid updates when this
     * list is changed and notifyDataSetChanged is called.
     */
    private var list = ArrayList<NoteInfo>()

    /**
     * Page last requested or accepted; each accepted reply overwrites it with its own page.
     */
    private var currentIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
        adapter = NoteAdapterNew(context!!, list)
        adapter!!.onSupportListener = object : NoteAdapterNew.OnSupportListener {
            override fun onSupport(data: NoteInfo) {
                // type 2 cancels an existing like, type 1 adds one
                val map = mapOf("type" to if (data.liked == true) 2 else 1)
                onGet("ym-note/note/like/${data.id}", map)
            }
        }
    }

    override fun getContentViewID(): Int = R.layout.fragment_home_page3_child3

    override fun initView() {

        val recyclerView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child3_recycler_view).refreshableView

        refreshView = recyclerView
        // Only pull-down is enabled; further pages come from the scroll listener below, so
        // onPullUpToRefresh stays empty.
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child3_recycler_view).setMode(PullToRefreshBase.Mode.PULL_FROM_START)

        var staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        refreshView!!.layoutManager = staggeredGridLayoutManager
        refreshView!!.adapter = adapter

        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val staggeredGridLayoutManager = recyclerView?.layoutManager as StaggeredGridLayoutManager
                var lastVisibleItems: Int = -1
                // Positions are measured only once scrolling stops, and the largest last-visible
                // position across the spans counts: [8, 9] gives 9, which with 10 items equals
                // itemCount - 1 and loads the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val arrayOf = IntArray(staggeredGridLayoutManager.spanCount)
                    staggeredGridLayoutManager.findLastVisibleItemPositions(arrayOf)
                    lastVisibleItems = CommonUtils.findMax(arrayOf)
                }
                // load the next page once the last item is visible
                if (lastVisibleItems == recyclerView.layoutManager.itemCount - 1) {
                    loadData()


                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

                super.onScrolled(recyclerView, dx, dy)
            }
        })


        view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child3_recycler_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Set before refreshView so the page is reset to 0 and the reply clears the old
                // items.
                isRefreshing = true
                refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }
        })
        view!!.findViewById<ErrorView>(R.id.error_view_doctor).showContent()
        view!!.findViewById<ErrorView>(R.id.error_view_doctor).onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                // isRefreshing is not set here, so with items already listed this asks for the
                // next page rather than page 1.
                refreshView()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again a load runs; with items listed it asks for the
        // page after currentIndex.
        if (!hidden)
            initData()
    }

    // ym-note/note/doctorNoteList

    private fun loadData() {

        val map = HashMap<String, String>()
        // An empty list always restarts at page 1, whatever currentIndex held.
        currentIndex = if (list.size == 0) 1
        else currentIndex + 1
        map.put("pageNo", "$currentIndex")
        map.put("pageSize", "10")
        onGet("ym-note/note/doctorNoteList", map, 0, false)
    }

    /**
     * Raised only by a pull-down and cleared by every doctorNoteList reply, even one later dropped
     * as stale.
     */
    var isRefreshing = false
    fun initData() {
        loadData()
    }


    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-note/note/doctorNoteList" -> {
                isLoginRefresh = true
                isResumeRefresh = true
                // Old items are cleared on the reply, so they stay visible while the pull-down
                // request runs.
                if (isRefreshing) {
                    list.clear()
                    adapter!!.notifyDataSetChanged()
                }
                isRefreshing = false
                view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child3_recycler_view).onRefreshComplete()
                // Drops a reply for a page older than the last one requested, so page 3 arriving
                // after page 4 was asked for is not appended after newer data.
                if (page < currentIndex) {
                    return
                }
                currentIndex = page
                // An empty reply for page 1 empties the grid and shows the empty view; for a later
                // page it only means there is nothing to append.
                if (any == null) {
                    if (currentIndex == 1) {
                        list.clear()
                        adapter!!.notifyDataSetChanged()
                        view!!.findViewById<ErrorView>(R.id.error_view_doctor).showEmptyView()
                        return
                    }
                }
                view!!.findViewById<ErrorView>(R.id.error_view_doctor).showContent()
                if (any == null) {
                    return
                }
                // Any payload that is not a JSONArray makes this cast throw.
                val jsonArray = any as JSONArray
                val javaList = jsonArray.toJavaList(NoteInfo::class.java)
                if (!CollectionUtils.isEmpty(javaList)) {
                    list.addAll(javaList)
                    adapter?.notifyDataSetChanged()
                    view!!.findViewById<ErrorView>(R.id.error_view_doctor).showContent()
                }
            }
        }
    }


    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Unlike the success path, this checks the view for null before using it.
        if (view?.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child3_recycler_view) != null) {
            view?.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child3_recycler_view)?.onRefreshComplete()
        }


        if (view?.findViewById<ErrorView>(R.id.error_view_doctor) != null) {
            // Items already shown stay in place on failure; the no-network view appears only when
            // nothing was loaded.
            if (list.size == 0)
                view!!.findViewById<ErrorView>(R.id.error_view_doctor).showNoNetView()
        }

    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Both values go into the fragment's arguments, which Android keeps when it recreates the
         * fragment, and onCreate reads them back.
         */
        fun newInstance(param1: String, param2: String): HomePage3Child3Fragment {
            val fragment = HomePage3Child3Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

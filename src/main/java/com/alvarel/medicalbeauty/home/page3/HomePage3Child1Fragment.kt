/*
 * Shows a two-column staggered grid of notes fetched page by page from the note list endpoint,
 * plus a horizontal strip of clickable topic images. A pull-down sets isRefreshing and goes
 * through refreshView, initData and loadData to issue the GET; reaching the bottom while idle
 * calls loadData directly. Page responses come back in onHttpSuccessPageResponse, which clears the
 * list on a refresh, appends the notes and advances currentIndex to the next page to request. The
 * list, currentIndex and isRefreshing are shared between these callbacks, so the order in which
 * they are set and read matters.
 */
package com.alvarel.medicalbeauty.home.page3

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.google.gson.internal.LinkedTreeMap
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.NoteAdapterNew1
import com.alvarel.medicalbeauty.bean.CircleTopicInfo
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils
import java.io.Serializable

class HomePage3Child1Fragment : RefreshFragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * True only from a pull-down until the next note-list response; it makes refreshView restart
     * at page 1 and makes the response handler clear the old notes first.
     */
    var isRefreshing = false
    var refreshView: RecyclerView? = null
    /**
     * Backing list shared with the adapter by reference; every change here is followed by
     * notifyDataSetChanged so the grid matches it.
     */
    private val list: ArrayList<NoteInfo> = ArrayList()
    /**
     * Holds the next page to request once a page has been appended, e.g. after page 1 arrives with
     * notes it becomes 2.
     */
    private var currentIndex = 1
    private var adapter: NoteAdapterNew1? = null

    override fun getContentViewID(): Int {
        return R.layout.fragment_home_page3_child1
    }

    override fun refreshView() {
        // With nothing loaded yet or during a pull-down, this restarts at page 1; otherwise it
        // moves the index forward by one before requesting.
        currentIndex = if (list.isEmpty() || isRefreshing) {
            1
        } else {
            currentIndex + 1
        }

        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }

        // The adapter is built in onCreate, before initView, so initView can attach it to the
        // RecyclerView.
        adapter = NoteAdapterNew1(context!!, list)
        adapter!!.onSupportListener = object : NoteAdapterNew1.OnSupportListener {
            override fun onSupport(data: NoteInfo) {
                // Sends type 2 when the note is already liked and type 1 otherwise, so the same
                // tap toggles the like; this fragment does not handle the response.
                onGet("ym-note/note/like/" + data.id, mapOf("type" to if (data.liked == true) 2 else 1))
            }
        }
    }

    override fun initView() {
        // Keeps the inner RecyclerView of the pull-to-refresh wrapper; only pulling from the top
        // is enabled, and paging down is done by the scroll listener below.
        refreshView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child1_recycler_view).refreshableView
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child1_recycler_view)
            .mode = PullToRefreshBase.Mode.PULL_FROM_START
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        refreshView!!.layoutManager = manager
        refreshView!!.adapter = adapter
        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as StaggeredGridLayoutManager
                // Stays -1 unless the scroll has just stopped; when the adapter is empty,
                // itemCount - 1 is also -1, so any state change then triggers a load.
                var lastVisibleItemPosition = -1
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见view的位置
                    val positions = IntArray(manager.spanCount)
                    manager.findLastVisibleItemPositions(positions)
                    // With two spans the last visible positions might be [28, 29]; the larger, 29,
                    // is compared with itemCount - 1, so 30 items trigger a load.
                    lastVisibleItemPosition = CommonUtils.findMax(positions)
                }

                //最后一个可见item为最后一项时加载下一页
                if (lastVisibleItemPosition == recyclerView.layoutManager!!.itemCount - 1) {
                    loadData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

        })
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child1_recycler_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Set before refreshView so that call resets currentIndex to 1.
                isRefreshing = true
                this@HomePage3Child1Fragment.refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }

        })

        // The content view is shown first; the response and failure handlers later switch it to
        // the empty or no-network view.
        view!!.findViewById<ErrorView>(R.id.error_view_all).showContent()
        view!!.findViewById<ErrorView>(R.id.error_view_all).onReloadListener = object :
            ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }

        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Stores both strings in the arguments bundle so onCreate can read them back after the
         * fragment is recreated.
         */
        fun newInstance(param1: String, param2: String): HomePage3Child1Fragment {
            val fragment = HomePage3Child1Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            // Each time the fragment is shown again, it requests the page held in currentIndex
            // without resetting it.
            initData()
        }
    }

    private fun loadData() {
        val map = HashMap<String, String>()
        map["pageNo"] = currentIndex.toString()
        // Each request asks for 30 notes; reqCode 0 and false are passed through to onGet
        // unchanged.
        map["pageSize"] = "30"
        onGet("ym-note/note/noteList", map, 0, false)
    }

    fun initData() {
        loadData()
    }

    override fun onHttpSuccessResponse(url: String, `object`: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, `object`, reqCode)
        when (url) {
            "ym-user/index/circleTopic" -> {
                // Ends the refresh animation here as well, then rebuilds the topic strip from
                // scratch so repeated responses do not stack images.
                view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child1_recycler_view)
                    .onRefreshComplete()
                view!!.findViewById<LinearLayout>(R.id.home_page3_child1_topic).removeAllViews()
                if (`object` == null) {
                    // A null body hides the whole scroll container instead of leaving an empty
                    // strip.
                    view!!.findViewById<HorizontalScrollView>(R.id.home_page3_child1_scroll).visibility =
                        View.GONE
                } else {
                    view!!.findViewById<HorizontalScrollView>(R.id.home_page3_child1_scroll).visibility =
                        View.VISIBLE
                    val topics: List<CircleTopicInfo> = (`object` as JSONArray).toJavaList(CircleTopicInfo::class.java)

                    for (topic in topics) {
                        val mImageView = ImageView(context)
                        val params = LinearLayout.LayoutParams(
                            resources.getDimensionPixelOffset(R.dimen.dp_110),
                            resources.getDimensionPixelOffset(R.dimen.dp_70)
                        )
                        // Every image except the first gets a left margin, spacing the 110 by 70
                        // thumbnails apart.
                        if (topics.indexOf(topic) != 0) {
                            params.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp_08)
                        }
                        mImageView.layoutParams = params
                        mImageView.scaleType = ImageView.ScaleType.FIT_XY

                        mImageView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // The click is mapped back to a topic by finding which child of
                                // the strip is the tapped view; this works because children are
                                // added in the same order as topics.
                                val childCount: Int = view!!.findViewById<LinearLayout>(R.id.home_page3_child1_topic).childCount
                                for (i in 0..childCount) {
                                    val childView = view!!.findViewById<LinearLayout>(R.id.home_page3_child1_topic).getChildAt(i)
                                    if (v === view!!.findViewById<LinearLayout>(R.id.home_page3_child1_topic).getChildAt(i)) {
                                        // Shadows the loop variable, so the topic used is the one
                                        // at the matched child index, not the one captured when
                                        // the view was built.
                                        val topic = topics[i]
                                        when (topic.linkType) {
                                            1 -> {
                                                val intent =
                                                    Intent(activity, BaseWebActivity::class.java)
                                                intent.putExtra("key_url", topic.linkValue)
                                                intent.putExtra("title", topic.name)
                                                startActivity(intent)
                                            }
                                            // Both kinds open the special-topic web page; linkType
                                            // 2 sends type "1" and 14 sends type "2", along with
                                            // linkValue as the id.
                                            2, 14 -> {
                                                val map = LinkedTreeMap<String, Any?>()
                                                if (topic.linkType == 2) {
                                                    map["type"] = "1"
                                                } else {
                                                    map["type"] = "2"
                                                }
                                                map["id"] = topic.linkValue
                                                val intent =
                                                    Intent(activity, BaseWebActivity::class.java)
                                                intent.putExtra("key_url", "https://h5.example/#/specialTopic")
                                                intent.putExtra("title", topic.name)
                                                intent.putExtra("data", map as Serializable)
                                                startActivity(intent)
                                            }
                                            // Link type 3 opens a note detail screen with
                                            // linkValue as text; any other link type does nothing
                                            // on tap.
                                            3 -> MBIntentHelper.startTo_MBNoteDetailActivity(
                                                context,
                                                topic.linkValue.toString()
                                            )
                                        }
                                    }
                                }
                            }

                        })
                        view!!.findViewById<LinearLayout>(R.id.home_page3_child1_topic).addView(mImageView)
                        // The view is added to the strip before its image loads, so the layout
                        // order holds even while images are still arriving.
                        Glide.with(context!!).load(topic.imgUrl).into(mImageView)
                    }
                }
            }
        }
    }

    override fun onHttpSuccessPageResponse(url: String, `object`: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, `object`, reqCode, page)
        when (url) {
            "ym-note/note/noteList" -> {
                isResumeRefresh = true
                isLoginRefresh = true
                // The old notes are cleared only when this response answers a pull-down, and that
                // happens before the stale-page check below.
                if (isRefreshing) {
                    list.clear()
                    adapter!!.notifyDataSetChanged()
                }
                isRefreshing = false
                view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child1_recycler_view)
                    .onRefreshComplete()
                // Drops a response for a page older than the one now expected, e.g. page 1
                // arriving after currentIndex has reached 3.
                if (page < currentIndex) {
                    return
                }
                currentIndex = page
                // A null body for page 1 means there are no notes at all, so the grid is emptied
                // and the empty view shown.
                if (`object` == null && currentIndex == 1) {
                    list.clear()
                    adapter!!.notifyDataSetChanged()
                    view!!.findViewById<ErrorView>(R.id.error_view_all).showEmptyView()
                    return
                }
                view!!.findViewById<ErrorView>(R.id.error_view_all).showContent()
                // A null body on a later page means there is nothing more to add; the notes
                // already shown stay.
                if (`object` == null) {
                    return
                }
                val subList = (`object` as JSONArray).toJavaList(NoteInfo::class.java).toList()
                if (!CollectionUtils.isEmpty(subList)) {
                    list.addAll(subList)
                    // Only a non-empty page moves the index forward, so an empty page makes the
                    // next scroll ask for the same page again.
                    currentIndex++
                    adapter?.notifyDataSetChanged()

                    view!!.findViewById<ErrorView>(R.id.error_view_all).showContent()
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // The no-network view replaces the grid only when no notes are loaded; with notes on
        // screen a failure just stops the refresh animation.
        if (view!!.findViewById<ErrorView>(R.id.error_view_all) != null && list.size == 0) {
            view!!.findViewById<ErrorView>(R.id.error_view_all).showNoNetView()
        }
        if (view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child1_recycler_view) != null
        ) {
            view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page3_child1_recycler_view)
                .onRefreshComplete()
        }
    }

}

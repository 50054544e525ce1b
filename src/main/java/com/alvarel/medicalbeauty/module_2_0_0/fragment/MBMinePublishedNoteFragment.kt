/*
 * Shows the signed-in user's published notes as a paged list in a pull-to-refresh RecyclerView,
 * ten notes per request, adding each new page to the end of one adapter list. initView wires up
 * the view and the adapter. refreshView and the pull-up gesture call requestNoteListApi, and the
 * reply comes back through onHttpSuccessPageResponse or onFailure. The shared pageNo_NoteList
 * counter picks the next page to fetch. It also decides whether an empty or failed reply hides the
 * list behind the error view, which happens only while still on page 1. Each handled reply for
 * this URL stops the refresh animation.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBDraftNoteAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView

/**
 * 我发布的笔记
 */
class MBMinePublishedNoteFragment : RefreshFragment() {

    /**
     * Next page to request. It starts at 1 and goes up by one only after a non-empty page arrives,
     * so a value of 1 also means nothing has been shown yet.
     */
    private var pageNo_NoteList = 1
    override fun initView() {

        val pullRefreshRecyclerView =
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
        // Only pull-up loads anything, always the page held in pageNo_NoteList. Pull-down is left
        // empty.
        pullRefreshRecyclerView.setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                Logger.e("------上拉加载")
                requestNoteListApi()
            }

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }

        })
        pullRefreshRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_START
        val currentPage = pullRefreshRecyclerView.refreshableView
        val recyclerView =
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
        // This is the same view as pullRefreshRecyclerView, so this assignment replaces the
        // PULL_FROM_START set above and only pulling from the end is enabled.
        recyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        val layoutManager = object : LinearLayoutManager(context) {}
        currentPage.layoutManager = layoutManager
        // Kept in a field so setNoteListData can add later pages to it. isDraft is set false for
        // this list.
        mbDraftNoteAdapter = MBDraftNoteAdapter().let {
            it.mContext = activity
            it.isDraft = false
            it
        }
        currentPage.adapter = mbDraftNoteAdapter
        initListener()
    }

    private var mbDraftNoteAdapter: MBDraftNoteAdapter? = null
    private fun loadNetData() {
        requestNoteListApi()
    }

    private fun requestNoteListApi(
        tags: String = "",
    ) {
        // Asks for page pageNo_NoteList with pageSize 10 and channel "02". The page number is read
        // at call time, so a retry repeats the same page until a non-empty reply advances it.
        onGet(
            "ym-note/note/myNoteList",
            mapOf(
                "pageNo" to pageNo_NoteList,
                "pageSize" to 10,
                "channel" to "02"
            ),
            0,
            false
        )
    }

    override fun refreshView() {
        loadNetData()
    }

    /**
     * A JSONArray body becomes ResponseNoteListBean items. For example, page 1 with 10 notes shows
     * the list and moves the counter to 2. If page 2 then comes back empty, the counter stays at 2
     * and the loaded notes stay visible. Only an empty page 1 shows the empty view.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-note/note/myNoteList" -> {
                if (any is JSONArray) {
                    val noteListResponse = any.toJavaList(ResponseNoteListBean::class.java)
                    if (noteListResponse.isNullOrEmpty()) {
                        if (pageNo_NoteList == 1) {
                            showEmptyView()
                        }
                    } else {
                        showView()
                        pageNo_NoteList++
                    }
                    // This runs for empty pages too, so adding nothing still ends the refresh
                    // animation.
                    setNoteListData(noteListResponse as ArrayList<ResponseNoteListBean>)
                } else {
                    // Any non-array body is treated as no data.
                    if (pageNo_NoteList == 1) {
                        showEmptyView()
                    }
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
                        .onRefreshComplete()
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Only a failure before anything was loaded swaps the list for the no-network view. Later
        // failures just stop the spinner and keep the loaded notes.
        if (pageNo_NoteList == 1) {
            showNoNetView()
        }
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
            .onRefreshComplete()
    }

    private fun showNoNetView() {

        // The reload button retries the current page number.
        requireView().findViewById<ErrorView>(R.id.mb_mine_publish_errorView)
            .showNoNetView(object : ErrorView.OnReloadListener {
                override fun onReload() {
                    loadNetData()
                }

            })
        val recyclerView =
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
        recyclerView.visibility = View.GONE
    }

    private fun showEmptyView() {

        requireView().findViewById<ErrorView>(R.id.mb_mine_publish_errorView).showEmptyView()
        val recyclerView =
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
        recyclerView.visibility = View.GONE
    }

    private fun showView() {

        requireView().findViewById<ErrorView>(R.id.mb_mine_publish_errorView).showContent()
        val recyclerView =
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * When the adapter has no list yet, the first page becomes its list. Later pages are appended
     * to the existing list, which is then assigned back to mList.
     */
    private fun setNoteListData(list: ArrayList<ResponseNoteListBean>) {
        mbDraftNoteAdapter?.let {
            var dataList = it.mList
            dataList = if (dataList == null) {
                list
            } else {
                dataList.addAll(list)
                dataList
            }
            it.mList = dataList
        }
        val pullRefreshRecyclerView =
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
        pullRefreshRecyclerView?.onRefreshComplete()
    }

    override fun getContentViewID(): Int {
        return R.layout.mbfragment_mine_publish_note
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Puts the two strings into the fragment arguments under "param1" and "param2".
         */
        fun newInstance(param1: String, param2: String) =
            MBMinePublishedNoteFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

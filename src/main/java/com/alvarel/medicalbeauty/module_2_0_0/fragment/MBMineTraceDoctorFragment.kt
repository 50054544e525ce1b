/*
 * Shows the user's doctor browsing history as a paged pull-to-refresh list, ten entries per
 * request, adding each reply's doctors to one adapter list. initView sets up both pull gestures,
 * and refreshView starts a load. Each path calls requestNoteListApi, and the reply arrives in
 * onHttpSuccessPageResponse or onFailure. The shared pageNo_NoteList counter chooses the page to
 * fetch. It also limits the empty and no-network views to the time before any doctors have been
 * loaded. The refresh animation is stopped as soon as a reply for this URL or a failure comes in.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.DoctorVo
import com.alvarel.medicalbeauty.bean.IndexDoctorDto1
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBTraceDoctorAdapter
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CacheManager

/**
 * 医生浏览记录
 */
class MBMineTraceDoctorFragment : RefreshFragment() {

    /**
     * Next page to request. It starts at 1 and goes up only when a reply holds at least one
     * doctor.
     */
    private var pageNo_NoteList = 1
    override fun initView() {
        val pullRefreshRecyclerView =
            requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
        // Both gestures request pageNo_NoteList. Pull-down does not reset the counter, so it
        // fetches the same page a pull-up would.
        pullRefreshRecyclerView.setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                requestNoteListApi()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                Logger.e("------上拉加载")
                requestNoteListApi()
            }

        })
        pullRefreshRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_START
        val currentPage = pullRefreshRecyclerView.refreshableView
        val layoutManager = object : LinearLayoutManager(context) {}
        currentPage.layoutManager = layoutManager
        // Kept in a field so setNoteListData can add each reply's doctors.
        mbTraceDoctorAdapter = MBTraceDoctorAdapter().let {
            it.mContext = activity
            it
        }
        currentPage.adapter = mbTraceDoctorAdapter
        initListener()
    }

    private var mbTraceDoctorAdapter: MBTraceDoctorAdapter? = null
    private fun loadNetData() {
        requestNoteListApi()
    }

    private fun requestNoteListApi(
        tags: String = "",
    ) {
        // Asks for browse log type 3 at page pageNo_NoteList with pageSize 10, and sends the
        // cached token under "attentionCount".
        onGet(
            "ym-user/browse/client/browseLog/list",
            mapOf("pageNo" to pageNo_NoteList,
                "pageSize" to 10,
                "type" to 3,
                "attentionCount" to CacheManager.getInstance().token
            )
        )
    }

    override fun refreshView() {
        loadNetData()
    }

    /**
     * The spinner is stopped before the body is checked, so every branch below leaves it stopped.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-user/browse/client/browseLog/list" -> {
                val pullRefreshRecyclerView =
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
                pullRefreshRecyclerView.onRefreshComplete()
                if (any is JSONObject) {
                    // The doctors come in doctorVoList inside an IndexDoctorDto1 object. For
                    // example, page 1 holding 10 doctors shows the list and moves the counter to
                    // 2. An empty or missing list on page 1 shows the empty view instead.
                    val traceDoctorResponse = any.toJavaObject(IndexDoctorDto1::class.java)
                    if (traceDoctorResponse.doctorVoList.isNullOrEmpty()) {
                        if (pageNo_NoteList == 1) {
                            showEmptyView()
                        }
                    } else {
                        pullRefreshRecyclerView.visibility = View.VISIBLE
                        requireView().findViewById<ErrorView>(R.id.mb_mine_publish_errorView).showContent()
                        pageNo_NoteList++
                    }
                    // This runs even when doctorVoList is empty or null; setNoteListData skips
                    // adding those.
                    setNoteListData(traceDoctorResponse?.doctorVoList)
                } else if (pageNo_NoteList == 1) {
                    showEmptyView()
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)
            .onRefreshComplete()
        // A failure hides the list behind the no-network view only before anything was loaded.
        if (pageNo_NoteList == 1) {
            showNoNetView()
        }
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

    /**
     * With no list in the adapter yet, the reply list is assigned directly, and it may be null.
     * Otherwise only a non-empty reply is appended to the existing list before it is assigned
     * back.
     */
    private fun setNoteListData(list: MutableList<DoctorVo>?) {
        mbTraceDoctorAdapter?.let {
            val dataList = it.mList
            val newList = if (dataList == null) {
                list
            } else {
                if (!list.isNullOrEmpty()) {
                    dataList.addAll(list)
                }
                dataList
            }
            it.mList = newList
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
            MBMineTraceDoctorFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

/*
 * Shows the user's collected notes in a paged pull-to-refresh list. Both pull-down and pull-up
 * request the page pageNo_NoteList. The paged-response handler moves that page number forward when
 * the page had items, converts the items to beans and appends them to the adapter through
 * setNoteListData. There is no empty or error view; the list is always the visible content.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBMineExampleAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import kotlinx.android.synthetic.main.mbfragment_mine_collect_note.*

/**
 * 个人中心-收藏列表
 */
class MBMineExampleFragment : RefreshFragment() {
    // Next page to request. It grows by one only after a non-empty response and is never reset to
    // 1.
    private var pageNo_NoteList = 1

    override fun getContentViewID(): Int {
        return R.layout.mbfragment_mine_collect_note
    }

    override fun initView() {
        // 设置下拉
        mbfragment_mine_collect_pull.apply {
            setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                // A pull-down also asks for the next page rather than page 1, so the new rows are
                // appended after the existing ones.
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    requestNoteListApi()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    Logger.e("------上拉加载")
                    requestNoteListApi()
                }
            })
            // With this mode, only onPullDownToRefresh is fired.
            setMode(PullToRefreshBase.Mode.PULL_FROM_START)
            refreshableView.apply {
                layoutManager = object : LinearLayoutManager(this@MBMineExampleFragment.context) {}
            }
        }
        mbMineExampleAdapter = MBMineExampleAdapter().apply {
            mContext = activity
        }
        mbfragment_mine_collect_pull.refreshableView.adapter = mbMineExampleAdapter
        initListener()
    }

    // Created in initView, which must run before any response arrives for the rows to show.
    private var mbMineExampleAdapter: MBMineExampleAdapter? = null

    /**
     * 加载网络数据
     */
    private fun loadNetData() {
        requestNoteListApi()
    }

    /**
     * 获取收藏的笔记列表
     */
    private fun requestNoteListApi(tags: String = "") {
        // Always asks for 10 items from the current page number. The tags argument does not reach
        // the request.
        onGet(
            "ym-note/note/collectNoteList",
            mapOf(
                "pageNo" to pageNo_NoteList,
                "pageSize" to 10,
                "channel" to "02"
            ), isShowLoading = false
        )
    }

    override fun refreshView() {
        loadNetData()
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        // 获取收藏数据
        if (url == "ym-note/note/collectNoteList") {
            if (any is JSONArray) {
                // Example: after pages 1 and 2 return items, the counter is 3. An empty page 3
                // keeps it at 3, so the next pull retries page 3.
                if (any.isNotEmpty()){
                    pageNo_NoteList++
                }
                // Responses that are not a JSONArray leave the list and the refresh indicator
                // untouched.
                val temp = any.toJavaList(ResponseNoteListBean::class.java)
                    as ArrayList<ResponseNoteListBean>
                setNoteListData(temp)
            }
        }
    }

    /**
     * 设置获取的笔记列表数据
     */
    private fun setNoteListData(list: ArrayList<ResponseNoteListBean>?) {
        // 展示数据到RecyclerView
        mbMineExampleAdapter?.mList = if (mbMineExampleAdapter?.mList != null) {
            // If the adapter already has a list, the new page is appended to that same object.
            // Otherwise the first page becomes the adapter list.
            mbMineExampleAdapter?.mList!!.addAll(list!!)
            if (mbMineExampleAdapter?.mList != null) {
                mbMineExampleAdapter?.mList
            } else {
                list
            }
        } else {
            list
        }
        // Called for empty pages too, so every JSONArray response ends the pull indicator.
        mbfragment_mine_collect_pull?.onRefreshComplete()
    }

    companion object {
        // fragment 初始化参数的键
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"


        /**
         * Stores both strings in the fragment's arguments under the two keys above.
         */
        fun newInstance(param1: String, param2: String): MBMineExampleFragment {
            val fragment =
                MBMineExampleFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

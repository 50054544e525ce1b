/*
 * Shows the user's collected notes as a paged list in a pull-to-refresh RecyclerView, fetching ten
 * notes per page and appending each page to MBInteractiveNoteAdapter. pageNo_NoteList is the
 * shared cursor: each request sends it, and only a non-empty page advances it. First-page results
 * decide whether the content view, the empty view or the no-network view is shown. Like, collect
 * and follow taps in the adapter are broadcast through MBIntentHelper, and
 * dispatchRefreshDataStatus updates the loaded items in place by user id or note id.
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
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBInteractiveNoteAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBNoteCallback
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import kotlinx.android.synthetic.main.mbfragment_mine_collect_note.*

class MBMineCollectFragment : RefreshFragment() {

    // Built in initView, so it stays null until then, which is why every use goes through a safe
    // call.
    private var mbInteractiveNoteAdapter: MBInteractiveNoteAdapter? = null
    // Next page to request, starting at 1. An empty or failed load leaves it unchanged, so the
    // next pull asks for the same page again.
    private var pageNo_NoteList = 1;

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        fun newInstance(param1: String, param2: String) =
            MBMineCollectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun initView() {
        // The pull-down handler does nothing, and only the pull-up handler loads data, fetching
        // the page held in pageNo_NoteList.
        mbfragment_mine_collect_pull.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView>{
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                Logger.e("------上拉加载")
                requestNoteListApi()
            }
        })
        mbfragment_mine_collect_pull.mode = PullToRefreshBase.Mode.PULL_FROM_START

        mbfragment_mine_collect_pull.refreshableView.let {
            // This replaces the PULL_FROM_START set just above, so the mode in effect is pulling
            // from the end to load more.
            mbfragment_mine_collect_pull.mode = PullToRefreshBase.Mode.PULL_FROM_END
            it.layoutManager = object : LinearLayoutManager(context) {}
            mbInteractiveNoteAdapter = MBInteractiveNoteAdapter().apply {
                mContext = activity
                bNoteCollectUI = true
            }
            it.adapter = mbInteractiveNoteAdapter
        }
        // Must run after the adapter is created, or the safe call in initListener finds null and
        // no note callback is attached.
        initListener()
    }

    override fun initListener() {
        super.initListener()
        // When the adapter reports an empty list, the fragment hides the list and shows the empty
        // view.
        mbInteractiveNoteAdapter?.onNoteCallback = object : OnMBNoteCallback<ResponseNoteListBean> {
            override fun onListEmpty() {
                showEmptyView()
            }
            override fun onClickZan(noteBean: ResponseNoteListBean) {
                // Like and collect taps broadcast the note id with a flag telling which action
                // happened.
                MBIntentHelper.sendBroadCast_refreshNoteData(activity, noteId = noteBean.id, bZanAction = true)
            }
            override fun onClickCollect(noteBean: ResponseNoteListBean) {
                MBIntentHelper.sendBroadCast_refreshNoteData(activity, noteId = noteBean.id, bCollectAction = true)
            }
            override fun onClickAttention(noteBean: ResponseNoteListBean) {
                // The follow broadcast carries the author's user id and the item's current mutual
                // value.
                MBIntentHelper.sendBroadCast_refreshNoteData(activity, userId = noteBean.userId, attentionResult = noteBean.mutual)
            }
        }
    }

    private fun loadNetData() {
        requestNoteListApi()
    }

    // Asks for the page in pageNo_NoteList, ten per page, with channel "02" and no loading dialog.
    // The reply comes back through onHttpSuccessResponse or onFailure, matched by this url.
    private fun requestNoteListApi(tags: String = "") {
        onGet(
            url = "ym-note/note/collectNoteList",
            any = mapOf(
                "pageNo" to pageNo_NoteList,
                "pageSize" to 10,
                "channel" to "02"
            ),
            isShowLoading = false
        )
    }

    // Loads the page held in pageNo_NoteList; the counter is not reset to 1 here.
    override fun refreshView() {
        loadNetData()
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when(url) {
            "ym-note/note/collectNoteList" -> {
                if (any is JSONArray) {
                    showContentView()
                    val mbResponseNodeList = any.toJavaList(ResponseNoteListBean::class.java)
                    // A null or empty page leaves the counter alone and shows the empty view only
                    // on the first page, so an empty later page keeps the notes already loaded.
                    if (mbResponseNodeList.isNullOrEmpty()) {
                        if (pageNo_NoteList == 1) {
                            showEmptyView()
                        }
                    } else {
                        // For example, page 1 returning ten notes moves the counter to 2, so the
                        // next pull-up asks for page 2.
                        pageNo_NoteList++
                    }
                    // This runs even for an empty page, so setNoteListData still ends the refresh
                    // indicator.
                    setNoteListData(mbResponseNodeList as ArrayList<ResponseNoteListBean>)
                } else {
                    // A body that is not a JSON array counts as no data: the indicator stops, and
                    // only on the first page is the empty view shown.
                    mbfragment_mine_collect_pull?.let { it.onRefreshComplete() }
                    if (pageNo_NoteList == 1) {
                        showEmptyView()
                    }
                }
            }
        }
    }

    private fun showContentView() {
        mbfragment_mine_collect_pull.visibility = View.VISIBLE
        mb_mian_collect_error.showContent()
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        mbfragment_mine_collect_pull?.let { it.onRefreshComplete() }
        // A failure on a later page only stops the indicator and leaves the loaded notes on
        // screen.
        if (pageNo_NoteList == 1) {
            showNoNetView()
        }
    }

    private fun showNoNetView() {
        // Reload retries the same page, because the failed request did not advance
        // pageNo_NoteList.
        mb_mian_collect_error.showNoNetView(object : ErrorView.OnReloadListener {
            override fun onReload() {
                loadNetData()
            }
        })
        mbfragment_mine_collect_pull.visibility = View.GONE
    }

    private fun showEmptyView() {
        mb_mian_collect_error.showEmptyView()
        mbfragment_mine_collect_pull.visibility = View.GONE
    }

    // Appends the page to the adapter's existing list, or takes the page as the list when the
    // adapter has none yet, then assigns the result back to mList.
    private fun setNoteListData(list: ArrayList<ResponseNoteListBean>) {
        mbInteractiveNoteAdapter?.apply {
            var resultList = mList
            resultList?.let {
                it.addAll(list)
                resultList = it
            } ?: apply {
                resultList = list
            }
            mList = resultList
        }
        mbfragment_mine_collect_pull?.let { it.onRefreshComplete() }
    }

    // Updates loaded notes in place. With both userId and attentionResult set, every note by that
    // user gets the new mutual value. Otherwise, with noteId set, the matching note's collect or
    // like state is toggled.
    fun dispatchRefreshDataStatus(attentionResult: Int?=null,
                                  userId: Int?=null,
                                  noteId: Int?=null,
                                  bCollectAction: Boolean=false,
                                  bZanAction: Boolean=false) {
        if (userId != null && attentionResult != null) {
            mbInteractiveNoteAdapter?.let {adapter ->
                var index = 0
                // index follows each item's position in mList and is passed to notifyItemChanged.
                adapter.mList?.forEach { item ->
                    if (userId == item.userId) {
                        item?.mutual = attentionResult
                        adapter.notifyItemChanged(index)
                    }
                    index++
                }
            }
        } else if (noteId != null) {
            mbInteractiveNoteAdapter?.let {adapter ->
                var index = 0
                adapter.mList?.forEach { item ->
                    if (noteId == item.id) {
                        if (bCollectAction) {
                            // Toggles collected only when it is non-null. A note that becomes
                            // uncollected is dropped from this list.
                            item?.collected?.let {
                                item?.collected = !it
                                if (item?.collected == false) {
                                    // The return leaves the whole method, so at most one note is
                                    // removed per call.
                                    adapter.mList?.removeAt(index)
                                    adapter.notifyDataSetChanged()
                                    // the list was changed, so iteration cannot go on
                                    return
                                }
                            }
                        } else if (bZanAction) {
                            // Flips liked and moves likeCnt to match, for example liked false with
                            // likeCnt 5 becomes liked true with 6.
                            item?.liked?.let { liked ->
                                item?.liked = !liked
                                item?.likeCnt = item?.likeCnt?.toInt()?.let {
                                    if (!liked) {
                                        (it + 1)
                                    } else {
                                        (it - 1)
                                    }
                                }
                            }
                        }
                        // Reached for every matching note that was not removed, including a
                        // collect toggle from false to true.
                        adapter.notifyItemChanged(index)
                    }
                    index++
                }
            }
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.mbfragment_mine_collect_note
    }
}

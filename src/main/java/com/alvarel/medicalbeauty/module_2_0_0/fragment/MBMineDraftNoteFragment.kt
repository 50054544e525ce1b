/*
 * Shows the user's draft notes in a paged pull-to-refresh list and lets each draft be deleted. The
 * base class's refreshView hook and each pull-up both request page pageNo_NoteList. The
 * paged-response handler turns the JSON array into beans, moves pageNo_NoteList forward only when
 * the page had items, and appends the beans through setNoteListData. A delete tapped in the
 * adapter opens a confirmation dialog, sends its own HttpUtils request and removes the row locally
 * on success. An empty first page or a first-page failure hides the list behind the error view.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.http.response.BaseResp
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBDraftNoteAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import kotlinx.android.synthetic.main.mbfragment_mine_draft_note.*

/**
 * 个人中心-草稿列表
 */
class MBMineDraftNoteFragment: RefreshFragment() {
    // Next page to ask for, starting at 1. It grows by one after each non-empty page, so it also
    // tells the handlers whether anything has loaded yet (value 1 means nothing has).
    private var pageNo_NoteList = 1
    // Created in initView; the request and delete handlers reach it with safe calls.
    private var mbDraftNoteAdapter: MBDraftNoteAdapter? = null

    override fun getContentViewID(): Int {
        return R.layout.mbfragment_mine_draft_note
    }

    override fun initView() {
        // 设置下拉
        mbfragment_mine_draft_note_pull.apply {
            // Only pull-up does any work; the pull-down callback is empty.
            setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    Logger.e("------上拉加载")
                    requestNoteListApi()
                }

                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {}
            })
            setMode(PullToRefreshBase.Mode.PULL_FROM_START)
            refreshableView.apply {
                layoutManager = object : LinearLayoutManager(this@MBMineDraftNoteFragment.context) {}
            }
        }
        mbDraftNoteAdapter = MBDraftNoteAdapter().apply {
            mContext = activity
            isDraft = true
        }
        // This replaces the PULL_FROM_START set above, so the widget ends up in pull-from-end mode
        // and only pull-up fires its listener.
        mbfragment_mine_draft_note_pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
        mbfragment_mine_draft_note_pull.refreshableView.adapter = mbDraftNoteAdapter
        initListener()

        // The adapter calls this with the bean of the row whose delete control was tapped.
        mbDraftNoteAdapter?.onDeleteDraftCallback = object : OnMBItemViewCallback<ResponseNoteListBean>{
            override fun onItemClick(itemBean: ResponseNoteListBean) {
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_draft, null)
                val btnDelete = view.findViewById<TextView>(R.id.btn_delete)
                val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)

                // The dialog is centred, has zero decor padding and wraps its content.
                val dialog = Dialog(context, R.style.ActionSheetDialogStyle)
                dialog.setContentView(view)
                dialog.window.setGravity(Gravity.CENTER)
                dialog.window.decorView.setPadding(0, 0, 0, 0)
                dialog.window.attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
                dialog.window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                dialog.show()

                btnCancel.setOnClickListener {
                    dialog.dismiss()
                }

                // The dialog is dismissed before the request is sent, and the loading indicator
                // covers the time until onResponse or onFailure.
                btnDelete.setOnClickListener {
                    dialog.dismiss()
                    showLoading()
                    // This goes through HttpUtils directly, so its result arrives in this callback
                    // rather than in onHttpSuccessPageResponse.
                    HttpUtils.httpGet(
                        "ym-note/note/deleteDraftsById",
                        mapOf("noteId" to "${itemBean.id}"),
                        object : HttpCallback {
                            override fun onResponse(url: String, any: Any) {
                                dismissLoading()
                                // A response that is not a JSONObject, or that maps to a null
                                // BaseResp, only clears the loading indicator.
                                if (any is JSONObject) {
                                    val baseResp = any.toJavaObject(BaseResp::class.java)
                                    baseResp?.let {
                                        if (it.success) {
                                            showToast("草稿已删除")
                                            mbDraftNoteAdapter?.let { adapter ->
                                                val itemBeanIndex = if (adapter?.mList != null) {
                                                    adapter.mList!!.indexOf(itemBean)
                                                } else -1
                                                Logger.i("itemBeanIndex---="+itemBeanIndex)
                                                // 删除指定下标的草稿数据
                                                if (itemBeanIndex >= 0 && adapter?.mList != null) {
                                                    adapter?.mList!!.removeAt(itemBeanIndex)
                                                    adapter?.notifyItemRangeRemoved(itemBeanIndex, 1)
                                                    adapter?.notifyItemRangeChanged(itemBeanIndex, adapter?.mList!!.size)
                                                }
                                            }
                                        } else {
                                            // When the server reports failure, its own message is
                                            // shown and the list is left unchanged.
                                            showToast(it.appMsg)
                                        }
                                    }
                                }
                            }

                            override fun onFailure(
                                url: String,
                                errorCode: String,
                                errorMsg: String
                            ) {
                                dismissLoading()
                                showToast("删除草稿失败"+errorMsg)
                            }

                        })
                }
            }
        }
    }

    /**
     * 加载网络数据
     */
    private fun loadNetData() {
        requestNoteListApi()
    }

    /**
     * 获取草稿列表
     */
    private fun requestNoteListApi(tags: String = "") {
        // Always asks for 10 items from pageNo_NoteList. The tags argument does not reach the
        // request.
        onGet(
            "ym-note/note/getDraftsLists",
            mapOf(
                "pageNo" to pageNo_NoteList,
                "pageSize" to 10,
                "channel" to "02"
            ), isShowLoading = false)
    }

    override fun refreshView() {
        loadNetData()
    }

    // The super call runs first, so the base class does its own handling before the list is
    // updated.
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when(url){
            // 获取获取草稿列表
            "ym-note/note/getDraftsLists" -> {
                if (any is JSONArray) {
                    val temp = any.toJavaList(ResponseNoteListBean::class.java)
                    // Example: pages 1 and 2 return items, so pageNo_NoteList becomes 3. An empty
                    // page 3 leaves it at 3, so the next pull asks for page 3 again.
                    if (temp.isNullOrEmpty()) {
                        // 没有数据展示空页面
                        if (pageNo_NoteList == 1) {
                            showEmptyView()
                        }
                    } else {
                        // 有数据展示页面
                        pageNo_NoteList++
                    }

                    // This cast assumes fastjson returns an ArrayList from toJavaList. An empty
                    // page still reaches setNoteListData, which ends the refresh indicator.
                    setNoteListData(temp as ArrayList<ResponseNoteListBean>)
                } else {
                    // 没有数据展示空页面
                    if (pageNo_NoteList == 1) {
                        showEmptyView()
                    }
                    // Here the refresh indicator must be ended directly, because setNoteListData
                    // is not called on this path.
                    mbfragment_mine_draft_note_pull?.onRefreshComplete()
                }
            }
            "ym-note/note/deleteDraftsById" -> {
                mbDraftNoteAdapter!!.notifyDataSetChanged()
                showToast("删除成功")
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Once a page has loaded, a failure keeps the existing rows visible and only stops the
        // refresh indicator.
        if (pageNo_NoteList == 1) {
            showNoNetView()
        }
        mbfragment_mine_draft_note_pull?.onRefreshComplete()
    }

    /**
     * 显示无网络视图
     */
    private fun showNoNetView() {
        // Reload asks again for the current pageNo_NoteList, which is 1 here.
        mb_fragment_draft_errorView.showNoNetView(object : ErrorView.OnReloadListener {
            override fun onReload() {
                loadNetData()
            }
        })
        mbfragment_mine_draft_note_pull.visibility = View.GONE
    }

    /**
     * 显示空白页面
     */
    private fun showEmptyView() {
        mb_fragment_draft_errorView.showEmptyView()
        // The list and the error view are shown one at a time; showView undoes this.
        mbfragment_mine_draft_note_pull.visibility = View.GONE
    }

    /**
     * 显示内容页面
     */
    private fun showView() {
        mb_fragment_draft_errorView.showContent()
        mbfragment_mine_draft_note_pull.visibility = View.VISIBLE
    }

    /**
     * 设置获取的草稿数据
     */
    private fun setNoteListData(list: ArrayList<ResponseNoteListBean>?) {
        // 展示数据到RecyclerView
        mbDraftNoteAdapter?.mList = if (mbDraftNoteAdapter?.mList != null) {
            // Later pages are appended to the existing list object, so rows accumulate in page
            // order. Example: pages of 10 and then 4 give 14 rows.
            mbDraftNoteAdapter?.mList!!.addAll(list!!)
            if (mbDraftNoteAdapter?.mList != null) {
                mbDraftNoteAdapter?.mList
            } else {
                list
            }
        } else {
            // The first page becomes the adapter list itself.
            list
        }
        // The content view is only shown when this page had items, so an empty later page keeps
        // whatever view is current.
        if (!list.isNullOrEmpty()) {
            showView()
        }
        mbfragment_mine_draft_note_pull?.onRefreshComplete()
    }

    companion object {
        // fragment 初始化参数的键
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"


        /**
         * Stores both strings in the fragment's arguments under the two keys above.
         */
        fun newInstance(param1: String, param2: String): MBMineDraftNoteFragment {
            val fragment =
                MBMineDraftNoteFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Shows a paged list of browsed hospitals from the browse-log endpoint, with pull-to-refresh and
 * empty or no-network states. refreshView and each pull gesture call requestNoteListApi, which
 * sends the current pageNo_NoteList through onGet. The reply arrives in onHttpSuccessPageResponse
 * or in onFailure. A non-empty page advances pageNo_NoteList and is appended to the adapter's list
 * by setNoteListData, so the next request fetches the following page. The empty and no-network
 * views replace the list only while pageNo_NoteList is still 1, that is, before any non-empty page
 * has arrived.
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
import com.alvarel.medicalbeauty.bean.ResponseResultHospitalBean
import com.alvarel.medicalbeauty.bean.ResponseTraceHospitalBean
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBTraceHospitalAdapter
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView

class MBMineTraceHospitalFragment:RefreshFragment() {

    /**
     * Page number for the next request, starting at 1. Only a non-empty response increments it,
     * and nothing here sets it back.
     */
    private var pageNo_NoteList:Int = 1

    private var mbTraceHospitalAdapter:MBTraceHospitalAdapter? = null

    override fun getContentViewID(): Int {
       return R.layout.mbfragment_mine_publish_note
    }

    override fun initView() {

        val pullRefreshRecyclerView = view.findViewById(R.id.mbfragment_mine_publish_note_pull) as PullToRefreshRecyclerView
        pullRefreshRecyclerView.setOnRefreshListener(object :
                PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            // Pull-down sends the current pageNo_NoteList without resetting it, so after the first
            // page it asks for the next page and those rows are appended.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                requestNoteListApi()

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                Logger.e("------上拉加载")
                requestNoteListApi()
            }

        })

        // PULL_FROM_START allows only the pull-down gesture from the top of the list.
        pullRefreshRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_START

        val recyclerView = pullRefreshRecyclerView.refreshableView

        recyclerView.layoutManager = object : LinearLayoutManager(context) {
        }

        mbTraceHospitalAdapter = MBTraceHospitalAdapter()
        mbTraceHospitalAdapter!!.mContext = activity
        recyclerView.adapter = mbTraceHospitalAdapter

        initListener()

    }



    /**
     *@Description 网络数据加载
     */
    private fun loadNetData() {
        requestNoteListApi()
    }

    /**
     *@Description 获取浏览过的医院列表
     */
    private fun requestNoteListApi() {
        // This URL string is also the key that onHttpSuccessPageResponse matches, so the two must
        // stay identical.
        onGet("ym-user/browse/client/browseLog/list", mapOf("pageNo" to pageNo_NoteList,"pageSize" to 10,"type" to 4))
    }

    override fun refreshView() {
        loadNetData()
    }

    /**
     * Reacts only to the browse-log URL; replies for other URLs get only the base class handling.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)

        when (url) {
            "ym-user/browse/client/browseLog/list" -> {
                if (any is JSONObject) {
                    // The spinner is stopped before parsing, so it ends even when the page turns
                    // out empty.
                    view.findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull).onRefreshComplete()
                    val hospitalBean = any.toJavaObject(ResponseTraceHospitalBean::class.java)

                    // Example: a first reply with 10 hospitals moves pageNo_NoteList from 1 to 2.
                    // A later empty reply leaves it at 2 and keeps the list shown. An empty first
                    // reply shows the empty view.
                    if (hospitalBean.hospitalVoList.isNullOrEmpty()){
                        if (pageNo_NoteList == 1){
                            showEmptyView()
                        }
                    }else{
                        pageNo_NoteList++
                        view.findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull).visibility = View.VISIBLE
                        view.findViewById<ErrorView>(R.id.mb_mine_publish_errorView).showContent()
                    }
                    // This also runs for empty or null lists. setNoteListData then appends
                    // nothing, or hands that empty or null list to an adapter that has no list
                    // yet.
                    setNoteListData(hospitalBean?.hospitalVoList)
                }else{
                    // A reply that is not a JSONObject is treated like an empty page.
                    view.findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull).onRefreshComplete()
                    if (pageNo_NoteList == 1){
                        showEmptyView()
                    }
                }
            }
        }
    }

    /**
     * A failure on a later page only stops the spinner and keeps the list. A first-page failure
     * shows the no-network view, whose reload re-runs loadNetData with the same page number.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        view.findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull).onRefreshComplete()
        if (pageNo_NoteList == 1){
            showNoNetView()
        }
    }

    private fun showNoNetView(){
        view.findViewById<ErrorView>(R.id.mb_mine_publish_errorView).showNoNetView(object : ErrorView.OnReloadListener{
            override fun onReload() {
                loadNetData()
            }
        })
        view.findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull).visibility = View.GONE
    }

    private fun showEmptyView(){
        val emptyView: ErrorView = view.findViewById(R.id.mb_mine_publish_errorView)
        emptyView.showEmptyView()
        view.findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull).visibility = View.GONE
    }

    /**
     * Appends into the adapter's existing list in place, then assigns that same list back. When
     * the adapter has no list yet, the incoming list itself becomes the adapter's list. Example:
     * the adapter holds 10 items and data has 10, so afterwards the adapter list holds 20.
     */
    private fun setNoteListData(data:MutableList<ResponseResultHospitalBean>?){
        var mList: MutableList<ResponseResultHospitalBean>? = data
        if (mbTraceHospitalAdapter != null){

            if (mbTraceHospitalAdapter!!.mList != null){
                val adapterList = mbTraceHospitalAdapter!!.mList!!
                data?.let { adapterList.addAll(it) }
                mList = adapterList
            }

            mbTraceHospitalAdapter!!.mList = mList
        }
        // Refresh completion is requested here again, whatever the caller already did.
        view.findViewById<PullToRefreshRecyclerView>(R.id.mbfragment_mine_publish_note_pull)?.onRefreshComplete()

    }

    companion object {

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Stores both strings in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2.
         */
        fun newInstance(param1: String, param2: String): MBMineTraceHospitalFragment {
            val fragment = MBMineTraceHospitalFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }


}

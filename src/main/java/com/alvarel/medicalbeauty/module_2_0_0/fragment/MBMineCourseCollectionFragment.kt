/*
 * Shows a paged list of doctors taken from the browse-log endpoint in a pull-to-refresh
 * RecyclerView backed by MBTraceDoctorAdapter. Both pull directions request the page held in
 * pageNo_NoteList. A non-empty JSON object reply advances that counter and is parsed into
 * IndexDoctorDto1, and its doctorVoList is appended to the adapter.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.DoctorVo
import com.alvarel.medicalbeauty.bean.IndexDoctorDto1
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBTraceDoctorAdapter
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.util.CacheManager
import kotlinx.android.synthetic.main.mbfragment_mine_publish_note.*

class MBMineCourseCollectionFragment : RefreshFragment() {

    private var mbTraceDoctorAdapter: MBTraceDoctorAdapter? = null
    // Next page to request, starting at 1; onHttpSuccessPageResponse advances it.
    private var pageNo_NoteList = 1;

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        fun newInstance(param1: String, param2: String) =
            MBMineCourseCollectionFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun initView() {
        // Pull-down and pull-up send the same request, so a pull-down also fetches the next page
        // and appends it rather than starting again from page 1.
        mbfragment_mine_publish_note_pull.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView>{
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                requestNoteListApi()
            }
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                Logger.e("------上拉加载")
                requestNoteListApi()
            }
        })
        mbfragment_mine_publish_note_pull.mode = PullToRefreshBase.Mode.PULL_FROM_START
        mbfragment_mine_publish_note_pull.refreshableView.let {
            it.layoutManager = object : LinearLayoutManager(context) {}
            mbTraceDoctorAdapter = MBTraceDoctorAdapter().apply { mContext = activity }
            it.adapter = mbTraceDoctorAdapter
        }
        // Runs after the adapter exists, as in initView's setup order.
        initListener()
    }

    private fun loadNetData() {
        requestNoteListApi()
    }

    // Sends the page number, ten per page, type 3, and the cached token under the "attentionCount"
    // key.
    private fun requestNoteListApi(tags: String = "") {
        onGet(
            url = "ym-user/browse/client/browseLog/list",
            any = mapOf(
                "pageNo" to pageNo_NoteList,
                "pageSize" to 10,
                "type" to 3,
                "attentionCount" to CacheManager.getInstance().getToken()
            )
        )
    }

    override fun refreshView() {
        loadNetData()
    }

    // The reply arrives through the paged success callback, matched by this url.
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when(url) {
            "ym-user/browse/client/browseLog/list" -> {
                if (any is JSONObject) {
                    // The counter advances whenever the object has any key, even if doctorVoList
                    // is empty. For example, a reply to page 2 carrying only an empty list still
                    // moves the counter to 3.
                    if (any.isNotEmpty()) {
                        pageNo_NoteList++
                    }
                    val mbResponseNodeList = any.toJavaObject(IndexDoctorDto1::class.java)
                    // A null DTO or a null doctorVoList passes null on to setNoteListData.
                    setNoteListData(mbResponseNodeList?.doctorVoList)
                }
            }
        }
    }

    // With a null list, an existing adapter list is kept unchanged and a missing one stays null.
    // Otherwise the doctors are appended, or become the list.
    private fun setNoteListData(list: MutableList<DoctorVo>?) {
        mbTraceDoctorAdapter?.apply {
            var resultList = mList
            resultList?.let {
                list?.let { resultList!!.addAll(it) }
                resultList = it
            } ?: apply {
                resultList = list
            }
            mList = resultList
        }
        // Stops the pull indicator whether or not anything was added.
        mbfragment_mine_publish_note_pull?.let { it.onRefreshComplete() }
    }

    override fun getContentViewID(): Int {
        return R.layout.mbfragment_mine_publish_note
    }
}

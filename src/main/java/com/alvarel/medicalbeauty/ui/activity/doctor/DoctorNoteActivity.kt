/*
 * Shows a paged list of notes in a waterfall view with pull-to-refresh. Intent extras set the
 * title and choose which of three list endpoints getNoteList calls. Resume, pull-down and error
 * reload start again from page 1, while pull-up requests the current pageNo.
 * onHttpSuccessPageResponse drops stale pages, adds items, advances pageNo, and turns off pull-up
 * after a short or empty page. Failures on the list endpoints show the no-network view.
 */
package com.alvarel.medicalbeauty.ui.activity.doctor

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ScrollView

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.IndexRecordDto
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.RecordWaterFallFlowView
import kotlinx.android.synthetic.main.activity_note.*

class DoctorNoteActivity : HttpActivity() {

    // When this is null or blank, user types 0 and 1 filter by hospitalId instead, so hospitalId
    // must then be non-null.
    var doctorId: String? = null

    var hospitalId: String? = null

    // 0 医生  1 用户
    var userType: Int = 0


    // The next page to request. It is reset to 1 to reload and raised by one after each non-empty
    // page is added.
    var pageNo: Int = 1
    // A page with fewer items than this is treated as the last page.
    var pageSize: Int = 20

    var handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)
        val isDoctor = intent.getBooleanExtra("isDoctor" ,false)
        if (isDoctor){
            title_2.text = getString(R.string.doctor_detail_label_doctor_note)
        }else{
            title_2.text = getString(R.string.index_record_title)
        }
        doctorId = intent.getStringExtra("doctor_id")
        hospitalId = intent.getStringExtra("hospital_id")
        userType = intent.getIntExtra("user_type", 0)
        // BOTH allows pull-down and pull-up; the mode drops to PULL_FROM_START once no further
        // pages are expected.
        pull_refresh_view.mode = PullToRefreshBase.Mode.BOTH
        pull_refresh_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                // The spinner closes after 50 ms, whether or not the request has returned.
                handler.postDelayed({
                    pull_refresh_view.onRefreshComplete()
                }, 50)
                pageNo = 1
                // A reload may find more pages again, so pull-up is turned back on.
                pull_refresh_view.mode = PullToRefreshBase.Mode.BOTH
                getNoteList()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                handler.postDelayed({
                    pull_refresh_view.onRefreshComplete()
                }, 50)
                // pageNo is not reset here: it already points past the last page that was added.
                getNoteList()
            }

        })

        note_water_view.onCollectListener = object : RecordWaterFallFlowView.OnCollectListener {
            override fun onCollect(data: IndexRecordDto) {
                // Sends type 1 when the note is not collected and type 2 when it is, so each tap
                // toggles the state.
                onGet("ym-note/note/collect", mapOf("noteId" to data.id, "type" to if (!data.collected) 1 else 2))
            }
        }

        error_view.onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                pageNo = 1
                getNoteList()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The list reloads from page 1 every time the activity returns to the foreground.
        pageNo = 1
        getNoteList()
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-note/note/doctorNoteList", "ym-note/note/userNoteListByVo", "ym-note/note/noteList" -> {
                // A reply for an earlier page is stale. For example, after page 1 loads, pageNo is
                // 2, so a late page-1 reply (1 < 2) is ignored.
                if (page < pageNo) {
                    return
                }
                pageNo = page
                // An empty reply on page 1 shows the empty view; on a later page it only turns off
                // pull-up.
                if (any == null && pageNo == 1) {
                    error_view.showEmptyView()
                } else if (any == null) {
                    pull_refresh_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    val list = (any as JSONArray).toJavaList(IndexRecordDto::class.java)
                    // For example, 12 items with a pageSize of 20 means this is the last page.
                    if (list == null || list.size < pageSize) {
                        pull_refresh_view.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }
                    // The second argument is true only for page 1.
                    note_water_view.addAll(list, page == 1)
                    // For example, after page 2 loads, pageNo becomes 3 for the next pull-up.
                    pageNo += 1
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-note/note/doctorNoteList", "ym-note/note/userNoteListByVo", "ym-note/note/noteList" -> {
                error_view.showNoNetView()
            }
        }
    }

    /**
     * 请求数据
     */
    fun getNoteList() {
        // Clears any error or empty view before the request starts.
        error_view.showContent()
        // Type 0 uses GET with doctorId, type 1 uses POST with doctorIdUserNote, and both fall
        // back to hospitalId when doctorId is blank.
        when (userType) {
            0 -> {
                val params = HashMap<String, String>()
                params["pageNo"] = pageNo.toString()
                params["pageSize"] = pageSize.toString()
                if (doctorId.isNullOrBlank()) {
                    params["hospitalId"] = hospitalId!!
                } else {
                    params["doctorId"] = doctorId!!
                }
                onGet("ym-note/note/doctorNoteList", params)
            }
            1 -> {
                val params = HashMap<String, String>()
                params["pageNo"] = pageNo.toString()
                params["pageSize"] = pageSize.toString()
                if (doctorId.isNullOrBlank()) {
                    params["hospitalId"] = hospitalId!!
                } else {
                    params["doctorIdUserNote"] = doctorId!!
                }
                onPost("ym-note/note/userNoteListByVo", params)
            }
            else -> {
                val params = HashMap<String, String>()
                params["pageNo"] = pageNo.toString()
                params["pageSize"] = pageSize.toString()

                // Any other user type requests the general list with only paging and a fixed
                // channel value, with no doctor or hospital filter.
                onGet("ym-note/note/noteList", mapOf("pageNo" to pageNo.toString(), "pageSize" to pageSize.toString(),"channel" to "02"))
            }
        }

    }

}

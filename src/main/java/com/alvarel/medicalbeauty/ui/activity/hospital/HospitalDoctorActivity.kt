/*
 * Shows the doctors of one hospital in a pull-to-refresh list and opens a doctor's detail screen
 * on tap. onCreate reads the hospital id from the launching intent. initView then wires the list,
 * its refresh listener and its click listener, and sends the first request through
 * resetDataRefreshView. The reply arrives in onHttpSuccessPageResponse, which converts it to
 * IndexDoctorDto items and passes them to addQueryDatas with the clear flag set. Every load, first
 * or on refresh, asks for page 1 with up to 100 doctors, so the list is always rebuilt rather than
 * paged.
 */
package com.alvarel.medicalbeauty.ui.activity.hospital

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.adapter.IndexDoctorsAdapter
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CollectionUtils

class HospitalDoctorActivity : HttpActivity() {
    /**
     * Inner RecyclerView of the pull-to-refresh view, set in initView; the click listener and
     * addQueryDatas force-unwrap it, so they must only run after initView.
     */
    var refreshView: RecyclerView? = null
    /**
     * Bound to the main looper and used here only to post delayed runnables; handleMessage takes
     * no action for any message code.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                else -> {
                }
            }
        }
    }
    /**
     * Looks up the tapped row in the adapter and ignores a missing item or one without userId;
     * otherwise the doctor detail screen receives both the userId and the hospitalId.
     */
    var listener: RecyclerItemClickListener.OnItemClickListener = object : RecyclerItemClickListener.OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            val pos: Int = position
            val adapter = refreshView!!.adapter as IndexDoctorsAdapter
            val any: IndexDoctorDto? = adapter.getItem(pos)
            any?.let {
                any.userId?.let {
                    val intent = Intent(this@HospitalDoctorActivity, DoctorDetailActivity::class.java)
                    intent.putExtra("doctor_id", any.userId)
                    intent.putExtra("hospital_id", any.hospitalId)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Taken from the "hospital_id" extra; if the extra is absent it stays null and is sent as the
     * hospitalId filter as it is.
     */
    var hospitalId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hospital_doctor)
        title_2.text = "医生列表"
        hospitalId = intent.getStringExtra("hospital_id")
        initView()
    }

    fun initView() {
        refreshView = findViewById<PullToRefreshRecyclerView>(R.id.hospital_doctors_view).refreshableView
        // PULL_FROM_START allows only the pull-down gesture, so onPullUpToRefresh is reached only
        // if the mode is changed elsewhere.
        findViewById<PullToRefreshRecyclerView>(R.id.hospital_doctors_view).mode = PullToRefreshBase.Mode.PULL_FROM_START
        findViewById<PullToRefreshRecyclerView>(R.id.hospital_doctors_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Ends the refresh indicator 10 ms later through the handler instead of waiting
                // for the reply, so the spinner hides whether or not the request succeeds.
                handler.postDelayed({ findViewById<PullToRefreshRecyclerView>(R.id.hospital_doctors_view).onRefreshComplete() }, 10)
                findViewById<PullToRefreshRecyclerView>(R.id.hospital_doctors_view).mode = PullToRefreshBase.Mode.PULL_FROM_START
                resetDataRefreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                handler.postDelayed({ findViewById<PullToRefreshRecyclerView>(R.id.hospital_doctors_view).onRefreshComplete() }, 10)
                resetDataRefreshView()
            }
        })
        // Layout manager, touch listener and adapter are set before resetDataRefreshView because
        // the reply path casts the adapter to IndexDoctorsAdapter.
        refreshView!!.layoutManager = LinearLayoutManager(this@HospitalDoctorActivity, LinearLayoutManager.VERTICAL, false)
        refreshView!!.addOnItemTouchListener(RecyclerItemClickListener(this@HospitalDoctorActivity, listener))
        refreshView!!.adapter = IndexDoctorsAdapter(this@HospitalDoctorActivity)
        resetDataRefreshView()
    }

    fun resetDataRefreshView() {
        // Always asks for page 1 with size 100, so at most 100 doctors are shown; for a hospital
        // with 130 doctors, only the first 100 returned appear.
        onBody("ym-user/doctor/getDoctorListBySearch", mapOf("pageNo" to 1, "pageSize" to 100, "hospitalId" to this.hospitalId))
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-user/doctor/getDoctorListBySearch" -> {
                // A null payload shows the empty view without clearing the adapter, so rows from
                // an earlier load are kept.
                if (any == null) {
                    findViewById<ErrorView>(R.id.hospital_doctors_error_view)?.showEmptyView()
                    return
                }
                // The cast throws ClassCastException if the payload is anything other than a
                // fastjson JSONArray.
                val dataList = (any as JSONArray).toJavaList(IndexDoctorDto::class.java)
                if (!CollectionUtils.isEmpty(dataList)) {
                    addQueryDatas(dataList, true)
                } else {
                    addQueryDatas(dataList, true)
                }
                return
            }
            else -> {
            }
        }
    }

    /**
     * Passes the list and isClear flag to the adapter, then shows the empty view if the adapter
     * ends with zero items, for example after the server returns an empty array.
     */
    fun addQueryDatas(dataArray: MutableList<IndexDoctorDto>?, isClear: Boolean) {
        val adapter = refreshView!!.adapter as IndexDoctorsAdapter
        adapter.addDatas(dataArray, isClear)
        if (adapter.itemCount == 0) {
            findViewById<ErrorView>(R.id.hospital_doctors_error_view)?.showEmptyView()
        }
    }
}

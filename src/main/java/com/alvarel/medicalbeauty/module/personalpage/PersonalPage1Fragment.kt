/*
 * Shows a two-column staggered grid of notes, ten per page, and lets the user like or unlike a
 * note. The notes come from one of three endpoints chosen by the first argument. onCreate reads
 * the arguments and builds the adapter with its like callback. onViewCreated sets up the grid and
 * scroll listener and loads page 1. currentIndex is the next page to fetch, and loading stops the
 * scroll listener from sending a second request while one is pending. Both values are reset
 * whenever the fragment is hidden or shown, and loading is cleared by any failure or by a
 * note-list response.
 */
package com.alvarel.medicalbeauty.module.personalpage

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.NoteAdapterNew
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils

class PersonalPage1Fragment : HttpFragment() {

    /**
     * Built in onCreate, before the view exists, over the shared list.
     */
    private var adapter: NoteAdapterNew? = null
    /**
     * Selects the endpoint in initData. A missing or empty argument becomes "0".
     */
    private var mParam1: String? = null
    /**
     * Sent as userId or doctorId, depending on mParam1.
     */
    private var mParam2: String? = null
    private var list = ArrayList<NoteInfo>()
    /**
     * One-based number of the next page to request.
     */
    private var currentIndex = 1
    private var loading = false

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"


        /**
         * Stores both parameters in the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(param1: String?, param2: String?): PersonalPage1Fragment {
            val fragment = PersonalPage1Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, mParam1 stays null, so initData matches no branch and sends
        // no request.
        arguments?.let {
            mParam1 = if(!TextUtils.isEmpty(it.getString(ARG_PARAM1))){
                it.getString(ARG_PARAM1)
            }else{
                "0"
            }
            mParam2 = it.getString(ARG_PARAM2)
        }
        adapter = NoteAdapterNew(context!!, list)
        adapter!!.onSupportListener = object : NoteAdapterNew.OnSupportListener {
            override fun onSupport(data: NoteInfo) {
                // Sends type 2 when the note is already liked and 1 otherwise, so a null liked
                // counts as not liked. The response is not handled in this fragment.
                val url = "ym-note/note/like/${data.id}"
                onGet(url, mapOf("type" to if (data.liked == true) 2 else 1))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        view!!.findViewById<RecyclerView>(R.id.personal_page1_recycler_view).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.personal_page1_recycler_view).adapter = adapter

        view!!.findViewById<RecyclerView>(R.id.personal_page1_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView?.layoutManager as StaggeredGridLayoutManager
                // Stays -1 unless scrolling has stopped, so only an idle state can normally reach
                // the last-item check.
                var lastVisibleItem = -1
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Holds one last-visible position per span, and CommonUtils.findMax reduces
                    // them to a single value.
                    val lastVisitPos = IntArray(manager.spanCount)
                    manager.findLastVisibleItemPositions(lastVisitPos)
                    lastVisibleItem = CommonUtils.findMax(lastVisitPos)
                }
                // load the next page once the last item is visible
                if (!loading && lastVisibleItem == recyclerView!!.layoutManager!!.itemCount - 1) {
                    loading = true
                    initData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

        })
        // Starting at 1 makes initData clear any rows left from earlier.
        currentIndex = 1
        initData()
    }
    /**
     * On page 1 the list is emptied and the adapter refreshed before the request, so stale notes
     * disappear while new ones load.
     */
    fun initData(){
        if (currentIndex == 1){
            list.clear()
            adapter?.notifyDataSetChanged()
        }
        // "0": own notes, "1": notes of a user, "2": notes of a doctor
        when(mParam1){
            "0" -> onGet("ym-note/note/myNoteList", mapOf("pageNo" to currentIndex, "pageSize" to 10 , "channel" to "02"))
            "1" -> onGet("ym-note/note/userNoteList", mapOf("pageNo" to currentIndex, "pageSize" to 10, "userId" to mParam2))
            "2" -> onGet("ym-note/note/doctorNoteList", mapOf("pageNo" to currentIndex, "pageSize" to 10, "doctorId" to mParam2))
        }

    }

    /**
     * Resets paging on both hide and show, but reloads only when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        currentIndex = 1
        loading = false
        if (!hidden){
            initData()
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // currentIndex is unchanged, so the next scroll to the bottom retries the same page.
        loading = false
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        if (url == "ym-note/note/myNoteList" || url == "ym-note/note/userNoteList" || url == "ym-note/note/doctorNoteList"){
            loading = false
            // A null body shows the empty label but leaves any loaded notes in place.
            if (any == null){
                view!!.findViewById<TextView>(R.id.personal_page1_child1_empty).visibility = View.VISIBLE
                return
            }
            val hisList : List<NoteInfo> = (any as JSONArray).toJavaList(NoteInfo ::class.java)
            // currentIndex advances only when the page had notes, so an empty page is requested
            // again on the next scroll to the bottom.
            if (!CollectionUtils.isEmpty(hisList)){
                list.addAll(hisList)
                currentIndex++
            }
            adapter?.notifyDataSetChanged()
            // The label depends on the total number of loaded notes, not on this page alone.
            view!!.findViewById<TextView>(R.id.personal_page1_child1_empty).visibility = if(list.size == 0) View.VISIBLE else View.GONE
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_personal_page1
    }

}

/*
 * Shows a paged list of photo entries in a vertical RecyclerView and fetches more pages from
 * "ym-note/note/photo" as the user scrolls. The fragment arguments are read in onCreate, and the
 * adapter is built there over photoList. onViewCreated wires the list and its scroll listener,
 * then calls initData to load page 1. Each request goes through loadData, and the HttpFragment
 * callbacks onHttpSuccessResponse and onFailure clear the isLoading flag. On success, parsed rows
 * are appended to photoList and the page counter moves forward.
 */
package com.alvarel.medicalbeauty.module.personalpage

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.PhotoAdapter
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.PhotoBean
import com.alvarel.medicalbeauty.util.CollectionUtils

class PersonalPage2Fragment : HttpFragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * Rows from all loaded pages in order; this list is handed to the adapter, and every change to
     * it is followed by notifyDataSetChanged.
     */
    private var photoList: MutableList<PhotoBean> = ArrayList()
    private var adapter: PhotoAdapter? = null

    //当前页
    private var currentIndex: Int = 1

    // True while a page request is waiting for its response
    private var isLoading: Boolean = false

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        fun newInstance(param1: String?, param2: String?): PersonalPage2Fragment {
            return PersonalPage2Fragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
        // Built before any view exists, so the scroll listener and the HTTP callbacks can rely on
        // the adapter already being set.
        adapter = PhotoAdapter(context!!, photoList)
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_personal_page2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.personal_page2_recycler_view).layoutManager = layoutManager
        this.view!!.findViewById<RecyclerView>(R.id.personal_page2_recycler_view).adapter = adapter

        // Load the next page once scrolling stops on the last item
        this.view!!.findViewById<RecyclerView>(R.id.personal_page2_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Outside the idle state the position is -1, so the check below passes only when
                // itemCount is 0; an empty list reloads on any scroll-state change.
                val lastVisibleItemPosition: Int = if (newState ==
                        RecyclerView.SCROLL_STATE_IDLE) {
                    (recyclerView!!.layoutManager as LinearLayoutManager)
                            .findLastVisibleItemPosition()
                } else {
                    -1
                }
                // Example: with 10 items and position 9 last visible when scrolling stops, 9 + 1
                // == 10, so the next page is requested.
                if (lastVisibleItemPosition + 1 == recyclerView!!.layoutManager!!.itemCount) {
                    loadData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Runs on every view creation, so recreating the view restarts from page 1 with an empty
        // list.
        initData()
    }

    private fun loadData() {
        // Drops scroll-triggered calls while a request is pending, so a page is never requested
        // twice at once.
        if (isLoading) return
        isLoading = true
        // The userId filter is sent only when the second argument is non-empty; otherwise the
        // request carries just paging.
        if (!TextUtils.isEmpty(mParam2)) {
            onGet("ym-note/note/photo",
                    mapOf("pageNo" to currentIndex, "pageSize" to 10, "userId" to mParam2!!))
        } else {
            onGet("ym-note/note/photo",
                    mapOf("pageNo" to currentIndex, "pageSize" to 10))
        }
    }

    fun initData() {
        // Clears isLoading before loading, so a reset is not blocked by a request still in flight.
        currentIndex = 1
        isLoading = false
        photoList.clear()
        adapter?.notifyDataSetChanged()
        loadData()
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Clears the flag so the next scroll to the end can retry the same page number.
        if (url == "ym-note/note/photo") isLoading = false
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-note/note/photo" -> {
                isLoading = false
                // Reads the response's string form as a JSON array of PhotoBean.
                val topicList: List<PhotoBean>? =
                        Gson().fromJson<List<PhotoBean>>(any.toString(),
                                object : TypeToken<List<PhotoBean>>() {}.type)
                // An empty or null page leaves currentIndex unchanged, so reaching the end again
                // asks for the same page.
                if (!CollectionUtils.isEmpty(topicList)) {
                    photoList.addAll(topicList!!)
                    currentIndex++
                    adapter?.notifyDataSetChanged()
                }

                // The empty-state text is shown only while no page has added any rows.
                view!!.findViewById<TextView>(R.id.personal_page2_child2_empty).visibility = if (photoList.size == 0) View.VISIBLE else View.GONE
            }
        }
    }

}

/*
 * Shows the signed-in user's cached profile fields above a two-column staggered grid of draft
 * notes, fetched twenty per page from the draft-list endpoint. A pull-down, showing the fragment
 * again, or any outside call to refreshView or initData resets to page 1, clears the list and
 * reloads. An idle scroll that leaves the last item visible asks for the next page. Replies arrive
 * through the inherited HTTP callbacks, which append a page, end the pull-down spinner, or remove
 * a deleted draft. The list is shared with the adapter, so each change to it is followed by a
 * notify call.
 */
package com.alvarel.medicalbeauty.home.page4

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.DraftAdapter
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.callback.EnableRefreshInterface
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class Home4ZiLiaoFragment : RefreshFragment(), EnableRefreshInterface {
    private var param1: String? = null
    private var param2: String? = null
    private var adapter: DraftAdapter? = null
    /**
     * Set each time a delete dialog opens and read when the delete request succeeds, to pick the
     * item to remove.
     */
    private var deletePosition : Int = 0

    var refreshView: RecyclerView? = null
    //列表数据
    private var list: ArrayList<NoteInfo> = ArrayList()

    //当前分页值
    private var currentIndex = 1

    //是否在刷新
    var isRefreshing = false
    //是否到底部了
    private var isBottom = false

    override fun getContentViewID(): Int {
        return R.layout.fragment4_ziliao_node
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = arguments!!.getString(ARG_PARAM1)
            param2 = arguments!!.getString(ARG_PARAM2)
        }
        // Built before the view exists so initView can attach it; the delete callback routes the
        // tapped position into the confirmation dialog.
        adapter = DraftAdapter(context!!, list)

        adapter!!.onSupportListener = object : DraftAdapter.OnSupportListener{
            override fun onDelete(position: Int) {
                onDeleteClick(position)
            }
        }
    }

    override fun initView() {

        val userMess = CacheManager.getInstance().userInfo
        // Each profile line falls back to a placeholder string when the cached value is empty, or,
        // for age, when it is 0.
        view!!.findViewById<TextView>(R.id.edit_info_sex_value).text = if (TextUtils.isEmpty(userMess.sex)) getString(R.string.txt_no_input) else userMess.sex
        view!!.findViewById<TextView>(R.id.edit_info_age_value).text = if (userMess.age != 0) userMess.age.toString() else getString(R.string.txt_no_input)
        view!!.findViewById<TextView>(R.id.edit_info_city_value).text = if (TextUtils.isEmpty(userMess.address)) getString(R.string.txt_no_input) else userMess.address
        view!!.findViewById<TextView>(R.id.edit_info_sign_value).text = if (TextUtils.isEmpty(userMess.sign)) getString(R.string.txt_add_desc) else userMess.sign

        refreshView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv).refreshableView
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv).mode = PullToRefreshBase.Mode.PULL_FROM_START
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        refreshView!!.layoutManager = staggeredGridLayoutManager
        refreshView!!.adapter = adapter
        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView?.layoutManager as StaggeredGridLayoutManager
                var lastPositions: IntArray? = null
                var last = -1
                // Positions are read only once scrolling settles; during a drag or fling, last
                // stays -1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastPositions = IntArray(layoutManager.spanCount)
                    layoutManager.findLastVisibleItemPositions(lastPositions)
                    // Each column reports its own last visible position, so the maximum is the
                    // last visible item overall. For example, columns at [18, 19] give 19, which
                    // with 20 items equals itemCount - 1 and requests the page held in
                    // currentIndex, here 2.
                    last = CommonUtils.findMax(lastPositions)
                }
                //判断是否滚动到底部
                val itemCount = recyclerView!!.layoutManager!!.itemCount
                if (last == itemCount - 1) {
                    loadData()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv)
            .setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    isRefreshing = true
                    // The qualifier sends the call to the fragment's refreshView function rather
                    // than to the listener's refreshView parameter.
                    this@Home4ZiLiaoFragment.refreshView()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                }
            })
    }

    /**
     * Pull-down goes through here, so a refresh always restarts from page 1 with an empty list.
     */
    override fun refreshView() {
        initData()
    }

    /**
     * 删除
     */
    private fun onDeleteClick(position: Int) {
        // Remembered for onHttpSuccessResponse, which removes this index once the server confirms
        // the delete.
        deletePosition = position
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_draft, null)
        val btnDelete = view.findViewById<TextView>(R.id.btn_delete)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        //定义Dialog布局和参数
        val dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        dialog.window!!.setGravity(Gravity.CENTER)
        dialog.window!!.decorView.setPadding(0,0,0,0)
        dialog.window!!.attributes!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //调用Dialog
        dialog.show()
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnDelete.setOnClickListener { v ->
            onGet("ym-note/note/deleteDraftsById", mapOf("noteId" to list[position].id))
            dialog.dismiss() }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again discards the loaded pages and reloads from page 1.
        if(!hidden){
            initData()
        }
    }

    companion object {
        /**
         * Stores both strings in the arguments bundle, which onCreate reads back into param1 and
         * param2.
         */
        fun newInstance(param1: String, param2: String): Home4ZiLiaoFragment {
            val fragment = Home4ZiLiaoFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onHttpSuccessResponse(url: String, data: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, data, reqCode)
        // Only the delete endpoint is handled here; other successful replies go to the superclass
        // alone.
        when(url){
            "ym-note/note/deleteDraftsById" -> {
                list.removeAt(deletePosition)
                adapter!!.notifyDataSetChanged()
                showToast("删除成功")
            }
        }
    }

    private fun loadData() {
        // When logged out, no request is sent, so the spinner is stopped here, since no reply will
        // arrive to stop it.
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-note/note/getDraftsLists", mapOf("pageNo" to currentIndex, "pageSize" to 20, "channel" to "02"), isShowLoading = false)
        } else {
            if (view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv) != null) {
                view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv).onRefreshComplete()
            }
        }
    }

    public fun initData() {
        // The page and list are reset, and the adapter notified, before the request goes out, so
        // the first page reply lands on an empty list.
        currentIndex = 1
        list.clear()
        adapter?.notifyDataSetChanged()
        loadData()
    }

    override fun onHttpSuccessPageResponse(url: String, data: Any?, reqCode: Int, pageNo: Int) {
        super.onHttpSuccessPageResponse(url, data, reqCode, pageNo)
        when (url) {
            "ym-note/note/getDraftsLists" -> {
                //更改刷新的情况
                isLoginRefresh = true
                isResumeRefresh = true
                val wasRefreshing = isRefreshing
                isRefreshing = false
                // The spinner is stopped for every reply to this endpoint, whether or not the page
                // is used.
                view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv).onRefreshComplete()
                // A reply for any page other than the one awaited is dropped. The spinner above is
                // stopped first, so even a stale reply ends the pull-down state.
                if (pageNo != currentIndex) return
                currentIndex = pageNo
                // A null body leaves the list and the page index unchanged.
                if (data == null) {
                    return
                }
                val temp = (data as JSONArray).toJavaList(NoteInfo::class.java)
                if (!CollectionUtils.isEmpty(temp)) {
                    list.addAll(temp)
                    // An empty page leaves currentIndex where it is, so each later bottom scroll
                    // asks for that same page again. For example, after two full pages
                    // currentIndex is 3, and it stays 3 while page 3 comes back empty.
                    currentIndex++
                }
                adapter?.notifyDataSetChanged()
            }
        }

    }

    override fun onFailure(url: String, code: String, msg: String, reqCode: Int) {
        super.onFailure(url, code, msg, reqCode)
        // Any failed request, on any endpoint, ends the pull-down. The list and currentIndex are
        // untouched, so the same page is asked for again on the next bottom scroll.
        if (view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv) != null) {
            view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv).onRefreshComplete()
        }
    }

    /**
     * Switches pull-down on or off; pull-up is never enabled here, since paging comes from the
     * scroll listener.
     */
    override fun enableRefresh(enable: Boolean) {
        if (view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv) != null) {
            view!!.findViewById<PullToRefreshRecyclerView>(R.id.home_page4_node_sv).mode = if (enable) PullToRefreshBase.Mode.
            PULL_FROM_START else PullToRefreshBase.Mode.DISABLED
        }
    }
}

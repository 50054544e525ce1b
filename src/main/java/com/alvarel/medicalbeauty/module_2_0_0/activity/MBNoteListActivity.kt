/*
 * Shows a paged list of notes for the tag carried in the ResponseCommonBannerBean extra, and loads
 * more only when the user pulls up from the end. requestNoteListApi posts pageNo_NoteList, a page
 * size of 10 and the bean's linkValue as tags. onHttpSuccessPageResponse and onFailure handle the
 * reply for that path. Page 1 replaces the adapter's list and later pages are appended, while
 * pageNo_NoteList advances only when a page comes back non-empty. An empty or failed first page
 * swaps the list for the ErrorView.
 */
package com.alvarel.medicalbeauty.module_2_0_0.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBInteractiveNoteAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCommonBannerBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView

/**
 * 描    述：笔记列表页面
 */
class MBNoteListActivity : HttpActivity() {
    /**
     * mbNoteBean must be read before setTitleData and initViewUI, because both the title and the
     * first request's tags come from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mbnote_list)
        //获取Intent Extra
        mbNoteBean = intent.getSerializableExtra("MB_EXTRA") as? ResponseCommonBannerBean
        //设置标题
        setTitleData()
        //初始化界面
        initViewUI()
        //初始化监听器
        initUIListener()
    }

    override fun needShowActionBarView() = false

    override fun initUIListener() {
        super.initUIListener()
        findViewById<ImageView>(R.id.mb_include_common_back_iv).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                //关闭页面
                onBackPressed()
            }
        })
    }

    /**
     * 设置标题
     */
    private fun setTitleData() {
        // If the extra is missing or of another type, the bean is null and the title is left as
        // the layout sets it.
        mbNoteBean?.let {
            findViewById<TextView>(R.id.mb_include_common_title_tv).text = it.name
        }
    }

    //页码
    var pageNo_NoteList = 1

    override fun initViewUI() {
        super.initViewUI()
        //刷新列表
        findViewById<PullToRefreshRecyclerView>(R.id.mb_activity_noteList_refreshRecyclerView).apply {
            //设置刷新模式
            mode = PullToRefreshBase.Mode.PULL_FROM_END
            //设置刷新监听器
            setOnRefreshListener(object: PullToRefreshBase.OnRefreshListener2<RecyclerView>{
                // Waits one second before asking for the next page, using pageNo_NoteList as
                // advanced by the last non-empty response.
                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                    //延迟请求笔记数据API
                    postDelayed({
                        // 延迟1000毫秒加载新的数据
                        requestNoteListApi()
                    }, 1000)
                }

                // Left empty because the mode set above only allows pulling from the end.
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

                }
            })
            //设置布局管理器
            refreshableView.layoutManager = LinearLayoutManager(this@MBNoteListActivity)
            //创建adapter
            mbTopicNoteListAdapter = MBInteractiveNoteAdapter().apply {
                mContext = this@MBNoteListActivity
            }
            refreshableView.adapter = mbTopicNoteListAdapter
        }
        //加载网络数据
        loadNetData()
    }

    override fun loadNetData() {
        //请求话题笔记列表API
        requestNoteListApi()
    }

    /**
     * 请求话题笔记列表API
     */
    private fun requestNoteListApi() {
        // Page number is read when the request is sent; for example, after pages 1 and 2 each
        // returned items, it is 3.
        val map = hashMapOf<String, Any>("pageNo" to pageNo_NoteList,
                "pageSize" to 10)
        // tags is added only when both the bean and its linkValue are non-null; otherwise the map
        // holds only the paging keys.
        mbNoteBean?.let {
            it.linkValue?.let {
                id -> map["tags"] = id
            }
        }
        onBody("ym-note/note/client/note/noteList", map)
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
        //请求话题笔记列表API
            "ym-note/note/client/note/noteList" -> {
                if (any is JSONArray) {
                    // On page 1 the old list is cleared and set to null, so setNoteListData takes
                    // the new page as the whole list instead of appending it.
                    if (pageNo_NoteList == 1){
                        mbTopicNoteListAdapter?.mList?.clear()
                        mbTopicNoteListAdapter?.mList = null
                    }
                    // An empty array leaves the page number unchanged, so the next pull asks for
                    // the same page again.
                    if (any.isNotEmpty()) pageNo_NoteList++
                    //解析话题笔记列表数据
                    val list = any.toJavaList(ResponseNoteListBean::class.java)
                    //设置话题笔记列表数据
                    setNoteListData(list as ArrayList<ResponseNoteListBean>)
                }else if(any == null){
                    //设置刷新完成
                    refreshComplete()
                    //显示空布局
                    if (pageNo_NoteList == 1)
                        // A null body triggers the empty view only on the first page; on later
                        // pages the loaded items stay visible.
                        showEmptyContentView()
                }
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-note/note/client/note/noteList" -> {
                //设置刷新完成
                refreshComplete()
                // A failed later page only ends the refresh and keeps the list; the no-network
                // view replaces it only on page 1.
                if (pageNo_NoteList == 1)
                    showNoNetView()
            }
        }
    }

    /**
     * 解析话题笔记列表数据
     */
    private fun setNoteListData(list: ArrayList<ResponseNoteListBean>) {
        //刷新完成
        refreshComplete()
        // If mList exists, the new items are appended to it in place and that same list is
        // assigned back. If it is null, as right after the page-1 reset, the new list becomes
        // mList.
        mbTopicNoteListAdapter?.let {
            var sumList = mbTopicNoteListAdapter?.apply {
                mList?.let {
                    it.addAll(list)
                }
            }?.mList ?: list
            it.mList = sumList
        }
        mbTopicNoteListAdapter?.let {
            // An empty combined list, such as an empty first page, hides the recycler view and
            // shows the empty view.
            if (it.mList?.isNotEmpty() == true){
            }else{
                showEmptyContentView()
            }
        }
    }

    /**
     * 刷新完成
     */
    private fun refreshComplete() {
        // Ends the pull indicator. Every success or failure path for the list request calls this.
        findViewById<PullToRefreshRecyclerView>(R.id.mb_activity_noteList_refreshRecyclerView)?.onRefreshComplete()
    }

    /**
     * 显示空布局
     */
    private fun showEmptyContentView() {
        findViewById<PullToRefreshRecyclerView>(R.id.mb_activity_noteList_refreshRecyclerView).visibility = View.GONE
        findViewById<ErrorView>(R.id.mb_activity_noteList_errorView).showEmptyView()
    }

    /**
     * 显示no net
     */
    private fun showNoNetView() {
        findViewById<PullToRefreshRecyclerView>(R.id.mb_activity_noteList_refreshRecyclerView).visibility = View.GONE
        findViewById<ErrorView>(R.id.mb_activity_noteList_errorView).showNoNetView()
    }

    //页面传入的bean
    var mbNoteBean: ResponseCommonBannerBean? = null
    //界面适配器
    var mbTopicNoteListAdapter: MBInteractiveNoteAdapter? = null
}

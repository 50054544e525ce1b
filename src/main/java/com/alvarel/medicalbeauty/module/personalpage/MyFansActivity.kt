/*
 * Shows a paged list of the followers of either the signed-in user or the user whose id arrives in
 * the "userId" intent extra, and lets the viewer follow or unfollow from each row. onResume resets
 * page to 1 and calls initData, which resolves userId, sets the title, builds a fresh adapter and
 * pull-to-refresh listener, and requests the first page. getUserFans sends the GET for the current
 * page, and onHttpSuccessResponse either replaces or extends list and then advances page. A follow
 * POST sent from a row click leads to a reload from page 1 once it succeeds.
 */
package com.alvarel.medicalbeauty.module.personalpage

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.MyFansAdapter
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.UserFansBean
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import java.math.BigInteger

/**
 * Lists the fans of either the signed-in user or another user, ten per page, with pull-down
 * reloading from the first page and pull-up loading the page held in page.
 */
class MyFansActivity : HttpActivity(), MyFansAdapter.MyOnClickListener {




    private var mAdapter : MyFansAdapter? = null
    private var recyclerView : RecyclerView? = null
    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private var list : ArrayList<UserFansBean> = ArrayList()
    /**
     * Path of the latest follow request, kept so onHttpSuccessResponse can tell that request's
     * response apart from the list responses.
     */
    var userUrl : String = ""
    /**
     * Passed to the adapter. It is only ever set to false, when the shown user differs from the
     * signed-in one.
     */
    var isMyself : Boolean = true
    /**
     * One-based number of the next page to request. It advances only after a non-empty page
     * arrives.
     */
    private var page = 1
    var handler = Handler(Looper.getMainLooper())

    /**
     * Starts as the signed-in user's id, and initData overwrites it on every resume.
     */
    var userId : String?= CacheManager.getInstance().userInfo.id.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans)
    }




    /**
     * Runs on every onResume, so each return to the screen rebuilds the adapter and listener and
     * reloads page 1.
     */
    fun initData(){

        // A missing or empty extra falls back to the signed-in id, so that case shows the viewer's
        // own fans.
        userId = if(!TextUtils.isEmpty(intent.getStringExtra("userId"))){
            intent.getStringExtra("userId")
        }else{
            CacheManager.getInstance().userInfo.id.toString()
        }

        if (userId == CacheManager.getInstance().userInfo.id.toString()){
            title.text = getString(R.string.title_fans)
        }else{
            title.text = "他的粉丝"
            isMyself = false
        }

        // The pull-to-refresh wrapper hosts the actual RecyclerView as its refreshableView.
        recyclerView = findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).refreshableView as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(this , LinearLayoutManager.VERTICAL , false)
        mAdapter = MyFansAdapter(this , list , isMyself)
        mAdapter!!.listener = this
        recyclerView!!.adapter = mAdapter

        // BOTH enables pull-down to reload and pull-up to fetch more.
        findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).mode = PullToRefreshBase.Mode.BOTH
        findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {


            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // The spinner is closed at once, and the new request completes later through the
                // callbacks.
                findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).onRefreshComplete()
                // Resetting before the request makes its response clear the old rows instead of
                // appending to them.
                page = 1
                getUserFans()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // page already points past the last loaded page, so this fetches the next one.
                getUserFans()
            }

        })
        getUserFans()

    }


    /**
     * Chooses "fans" for the signed-in user and "fansOther" for anyone else, adding userId only
     * when it is non-empty. For example, page 3 of the viewer's own fans sends pageNo=3,
     * pageSize=10 and the viewer's id.
     */
    private fun getUserFans(){
        if (userId == CacheManager.getInstance().userInfo.id.toString()){
            if(!TextUtils.isEmpty(userId)){
                onGet("ym-user/user/fans" , mapOf<String, Any?>(Pair("pageNo" , page),
                        Pair("pageSize" , 10), Pair("userId", userId)))
            }else{
                onGet("ym-user/user/fans" , mapOf<String, Any>(Pair("pageNo" , page),
                        Pair("pageSize" , 10)))
            }
        }else{
            if(!TextUtils.isEmpty(userId)){
                onGet("ym-user/user/fansOther" , mapOf<String, Any?>(Pair("pageNo" , page),
                        Pair("pageSize" , 10), Pair("userId", userId)))
            }else{
                onGet("ym-user/user/fansOther" , mapOf<String, Any>(Pair("pageNo" , page),
                        Pair("pageSize" , 10)))
            }
        }
    }



    /**
     * The path, including the target id, is stored before posting so that the success handler can
     * match the response by URL.
     */
    fun attention(attentionId: BigInteger, type: Int){
        userUrl = "ym-user/user/attention/$attentionId"
        onPost(userUrl , mapOf<String, Any>(Pair("type" , type)))
    }


    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        if (url == "ym-user/user/fans" || url == "ym-user/user/fansOther") {
            findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).onRefreshComplete()
            // A null body counts as having no fans, so the empty image is shown and the list is
            // hidden.
            if (any == null) {
                findViewById<ImageView>(R.id.my_fans_empty).visibility = View.VISIBLE
                findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).visibility = View.GONE
                return
            }
            val hisList: List<UserFansBean> = (any as JSONArray).toJavaList(UserFansBean::class.java)
            Logger.i("myFans======$hisList")
            // On page 1 an empty result shows the empty state, and on later pages it shows a
            // toast. In both cases page stays as it is, so the next pull-up asks for the same page
            // again.
            if (CollectionUtils.isEmpty(hisList)) {
                if (page == 1) {
                    findViewById<ImageView>(R.id.my_fans_empty).visibility = View.VISIBLE
                    findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).visibility = View.GONE
                } else {
                    showToast("已加载全部")
                }
                return
            } else {
                findViewById<ImageView>(R.id.my_fans_empty).visibility = View.GONE
                findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).visibility = View.VISIBLE
            }
            // Page 1 replaces the rows and later pages append. After two full pages, list holds 20
            // rows and page is 3.
            if (page == 1) {
                list.clear()
            }
            list.addAll(hisList)
            mAdapter!!.notifyDataSetChanged()
            page++
        } else if (url == userUrl) {
            // follow state changed: reload from the first page
            page =1
            getUserFans()
        }
    }


    override fun onResume() {
        super.onResume()
        // Must happen before initData so that the first response clears stale rows.
        page = 1
        initData()
    }


    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // The lookup is checked because a failure can arrive when the view is not available.
        if (findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview) != null){
            findViewById<PullToRefreshRecyclerView>(R.id.me_fans_recyclerview).onRefreshComplete()
        }
    }

    override fun onMyClick(position: Int) {
        // The row's type is sent as the follow type, falling back to 1 when the bean has none.
        attention(list[position].id!! , list[position].type ?: 1)
    }
}

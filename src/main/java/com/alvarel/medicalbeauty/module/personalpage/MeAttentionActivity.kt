/*
 * Shows a paged attention list for the logged-in user or for another user whose id comes in the
 * intent, with two radio tabs that select type 1 or 2. Every load goes through getAttention, which
 * picks the list or listOther endpoint. onHttpSuccessResponse merges each page into the shared
 * list and advances page. Tab changes, pull-down, onRestart and a successful attention post all
 * reset page to 1 before reloading, while pull-up requests the stored next page. In your own list,
 * tapping an item opens a confirm dialog that posts to the attention endpoint.
 */
package com.alvarel.medicalbeauty.module.personalpage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.AttentionAdapter
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.AttentionBean
import com.alvarel.medicalbeauty.dialog.UnfriendedDialog
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import kotlinx.android.synthetic.main.activity_me_attention.*
import java.math.BigInteger

class MeAttentionActivity : HttpActivity(), RadioGroup.OnCheckedChangeListener, AttentionAdapter.MyOnClickListener {

    private var recyclerview: RecyclerView? = null
    private lateinit var mAdapter: AttentionAdapter
    private var list = mutableListOf<AttentionBean>()
    /**
     * Either 1 or 2, set by the checked tab and sent as the type parameter.
     */
    private var type = 1
    /**
     * The next page to request. It grows only after a non-empty reply, so an empty or failed load
     * asks for the same page again.
     */
    private var page = 1
    private var size = 10
    /**
     * Stored so the success callback can recognise the reply to the most recent attention post,
     * whose URL contains the target id.
     */
    private var attentionUrl = ""
    var userId: String? = CacheManager.getInstance().userInfo.id.toString()
    var handler = Handler(Looper.getMainLooper())
    val attentionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
    /**
     * False when viewing another user; it is passed to the adapter and set only in initData.
     */
    var isMyself = true
    var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_attention)
        initData()
        registerReceiver (attentionReceiver, IntentFilter("MB_ACTION_REFRESH_ATTENTION"))
    }

    fun initData() {
        // A missing or empty userId extra falls back to the logged-in user's id, which means your
        // own list is shown.
        userId = if (!TextUtils.isEmpty(intent.getStringExtra("userId"))) intent.getStringExtra("userId") else CacheManager.getInstance().userInfo.id.toString()
        if(userId == CacheManager.getInstance().userInfo.id.toString()){
            title_2.text = getString(R.string.title_attention)
        }else{
            title_2.text = "他的关注"
            isMyself = false
        }
        attention_page_rg.setOnCheckedChangeListener(this)
        val lm = LinearLayoutManager(this)
        recyclerview = me_attention_recyclerview.refreshableView as RecyclerView
        recyclerview!!.layoutManager = lm
        mAdapter = AttentionAdapter(this, list,isMyself)
        recyclerview!!.adapter = mAdapter
        mAdapter.listener = this
        // The group listener is already set, so this check runs onCheckedChanged and the first
        // load, unless the button was already checked.
        attention_page_rb1.isChecked = true
        me_attention_recyclerview.mode = PullToRefreshBase.Mode.BOTH//可以上拉下拉
        me_attention_recyclerview.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Pull-down starts over from page 1, so the reply replaces the list.
                page = 1
                getAttention()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Pull-up keeps page, which already points past the last loaded page.
                getAttention()
            }
        })
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        attention_page_rb1.setTextAppearance(this, R.style.rb_text_14)
        attention_page_rb2.setTextAppearance(this, R.style.rb_text_14)
        when (checkedId) {
            R.id.attention_page_rb1 -> {
                type = 1
                page = 1
                getAttention()
            }
            R.id.attention_page_rb2 -> {
                page = 1
                type = 2
                getAttention()
            }
        }
    }

    private fun getAttention() {
        // Your own id uses the list endpoint and any other id uses listOther. userId is sent only
        // when it is non-empty.
        if(userId == CacheManager.getInstance().userInfo.id.toString()){
            if(!TextUtils.isEmpty(userId)){
                onGet("ym-user/user/attention/list", mapOf("pageNo" to page, "pageSize" to size, "type" to type,"userId" to userId), 0, false)
            }else{
                onGet("ym-user/user/attention/list", mapOf("pageNo" to page, "pageSize" to size, "type" to type), 0, false)
            }
        }else{
            if(!TextUtils.isEmpty(userId)){
                onGet("ym-user/user/attention/listOther", mapOf("pageNo" to page, "pageSize" to size, "type" to type,"userId" to userId), 0, false)
            }else{
                onGet("ym-user/user/attention/listOther", mapOf("pageNo" to page, "pageSize" to size, "type" to type), 0, false)
            }
        }
    }

    /**
     * Posts with the given type. The reply only triggers the reload if attentionUrl still holds
     * this URL.
     */
    fun attention(attentionId: BigInteger, type: Int) {
        attentionUrl = "ym-user/user/attention/" + attentionId
        onPost(attentionUrl, mapOf("type" to type))
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        if (url == "ym-user/user/attention/list" || url == "ym-user/user/attention/listOther") {
            // Stops the refresh indicator for both list endpoints before the result is checked.
            me_attention_recyclerview.onRefreshComplete()
            if (any == null) {
                // A null body shows the empty view only on page 1; on later pages the loaded items
                // stay.
                if (page == 1) showEmptyView()
                return
            }
            val list = (any as JSONArray).toJavaList(AttentionBean::class.java)
            if (CollectionUtils.isEmpty(list)) {
                if (page == 1) {
                    showEmptyView()
                } else {
                    showToast("已加载全部")
                }
                return
            }
            showContentView()
            // Page 1 replaces the contents, later pages append. For example, after pages 1 and 2
            // have loaded, page is 3 and the next pull-up asks for page 3.
            if (page == 1) {
                this.list.clear()
            }
            this.list.addAll(list)
            mAdapter.notifyDataSetChanged()
            page++
        } else if (url == attentionUrl) {
            // After a successful post, the list reloads from the first page so it shows the
            // change.
            page = 1
            getAttention()
        }
    }

    private fun showContentView() {
        me_attention_empty.visibility = View.GONE
        me_attention_recyclerview.visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        me_attention_empty.visibility = View.VISIBLE
        me_attention_recyclerview.visibility = View.GONE
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // The view is checked for null before the refresh indicator is stopped.
        if (me_attention_recyclerview != null) {
            me_attention_recyclerview.onRefreshComplete()
        }
    }

    override fun onMyClick(position: Int) {
        // Only your own list opens the dialog; taps in another user's list do nothing.
        if(userId == CacheManager.getInstance().userInfo.id.toString()){
            var item = list[position]
            val unfriendedDialog = UnfriendedDialog(this)
            unfriendedDialog.show()
            unfriendedDialog.findViewById<TextView>(R.id.dialog_unfriended_confirm).setOnClickListener {
                // The !! throws if the item has no id, and a missing type is sent as 1.
                attention(item.id!!, item.type ?: 1)
                unfriendedDialog.dismiss()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to the screen reloads from the first page.
        page = 1
        this.getAttention()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from unregistering is swallowed, so onDestroy still finishes.
        try {
            unregisterReceiver(this.attentionReceiver)
        } catch (e: java.lang.Exception) {
        }
    }

}

/*
 * Drives the home screen, which loads a banner header, a row of selling products and paged
 * recommended notes, and coordinates pull-to-refresh across all three. initView wires the
 * pull-down and scroll-to-bottom listeners and sends the first loads. Responses arrive by URL in
 * onHttpSuccessResponse, onHttpSuccessPageResponse or onFailure. Each response marks its slot
 * through setRefreshState, and the spinner stops only once all three slots are marked during a
 * refresh.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.internal.LinkedTreeMap
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.IndexHeadVo
import com.alvarel.medicalbeauty.bean.MallHomeBean
import com.alvarel.medicalbeauty.home.page1.HomePage1Fragment
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.ui.view.RecordWaterFallFlowView
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.widget.banner.OnClickListener
import kotlinx.android.synthetic.main.fragment_index.*

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class IndexFragment : RefreshFragment() {
    /**
     * Next page of notes to request; advanced past each accepted page response and reset to 1 on
     * pull-down.
     */
    var topicPageNo = 1
    var pageSize = 30
    /**
     * Allows one automatic retry of the notes request after its first failure; cleared after that
     * retry.
     */
    var boo = true
    /**
     * Set by pull-down and cleared when the notes request is sent; refreshView reloads only while
     * it is true.
     */
    var isFirst = true

    override fun getContentViewID(): Int {
        return R.layout.fragment_index
    }




    override fun initView() {
        isLoginRefresh = true
        isResumeRefresh = true
        topicPageNo = 1
        // Only pull-down is enabled; further note pages come from the scroll-to-bottom listener,
        // not pull-up.
        refresh_container.mode = PullToRefreshBase.Mode.PULL_FROM_START
        refresh_container.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                topicPageNo =1
                isFirst = true
                refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {

            }

        })
        // Each time the scroll view reaches the bottom, the page held in topicPageNo is requested.
        refresh_container.setOnScrollToBottomListener {
            getIndexTopics()
        }
        // These first loads run outside a refresh, so isRefreshing stays false and their responses
        // mark no slots.
        getIndexData()
        getIndexTopics()
    }

    override fun refreshView() {
        requireView().findViewById<RecordWaterFallFlowView>(R.id.record_view)?:return
        if(isFirst){
            isRefreshing = true
            topicPageNo =1
            getIndexData()
            getIndexTopics()
        }

    }

    private fun getIndexTopics() {
        val map = HashMap<String, String>()
        map["pageSize"] = pageSize.toString()
        map["pageNo"] =topicPageNo.toString()
        onGet("ym-note/note/recommendList", map, 0, false)
        isFirst = false
    }

    private fun getIndexData() {
        onGet("ym-user/index/head", emptyMap<String, Any>(), 0, false)
        onBody("ym-product/product/c/list/sellingListProduct", mapOf("activityType" to "0"), 0, false)
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Example: the first notes failure resends page 1 and sets boo false, so a second failure
        // is not retried.
        if (boo && url == "ym-note/note/recommendList"){
            topicPageNo = 1
            getIndexTopics()
            boo = false
        }
        // A failed load counts as answered, so a refresh still ends once all three have come back.
        when (url) {
            "ym-note/note/recommendList" -> setRefreshState(0)
            "ym-product/product/c/list/sellingListProduct" -> setRefreshState(1)
            "ym-user/index/head" -> setRefreshState(2)
        }
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when(url){
            "ym-note/note/recommendList"->{
                // A response for an older page, such as page 2 after page 3 was accepted, is
                // ignored.
                if (page < topicPageNo) {
                    return
                }
                // Example: accepting page 3 sets topicPageNo to 3 and then to 4 below, so the next
                // scroll asks for page 4.
                topicPageNo = page
                if(any==null){
                    refresh_container.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                topicPageNo ++
                setRefreshState(0)
            }
            "ym-product/product/c/list/sellingListProduct"->{
                // The body is expected to be a JSON array, converted element by element into
                // product beans.
                val list = (any as JSONArray).toJavaList(MallHomeBean.ResultBean.VipListProductBean::class.java)
                if(CollectionUtils.isEmpty(list)){
                    requireView().findViewById<RecyclerView>(R.id.ih_rv).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ih_rv_title).visibility = View.GONE
                }else{
                    requireView().findViewById<RecyclerView>(R.id.ih_rv).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ih_rv_title).visibility = View.VISIBLE
                }
                val layoutManager = LinearLayoutManager(context)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                requireView().findViewById<RecyclerView>(R.id.ih_rv).layoutManager = layoutManager
                requireView().findViewById<RecyclerView>(R.id.ih_rv).adapter = HomePage1Fragment.IhRvAdapter(context!!,list)
                setRefreshState(1)
            }
        }
    }
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    private var isRefreshing = false
    /**
     * Marks slot done_index (0 notes, 1 products, 2 head) only while a refresh runs. Once all
     * three slots are marked, it ends the refresh animation and resets the slots and the flag.
     */
    private fun setRefreshState(done_index:Int){
        if (isRefreshing) {
            booleanArray[done_index] = true
            if (booleanArray.all { it }) {
                refresh_container.onRefreshComplete()
                booleanArray.clear()
                booleanArray = arrayListOf(false,false,false)
                isRefreshing = false
            }
        }
    }

    /**
     * One flag per request of a refresh, in the order notes, products, head; replaced with three
     * false values after each completed refresh.
     */
    private var booleanArray: MutableList<Boolean> = mutableListOf(false, false, false)
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        when (url) {
            "ym-user/index/head" -> {
                // An empty or unparsable head marks slot 2 and returns.
                any ?: return setRefreshState(2)
                val javaObject = (any as JSONObject).toJavaObject(IndexHeadVo::class.java) ?: return setRefreshState(2)
                // Banners are set up only when the head has a banner list; the slot is marked
                // either way below.
                javaObject.bannerVoList?.let {
                    val arrayList = ArrayList<String>()
                    // One image URL per banner in list order, so a clicked index maps straight
                    // back into bannerVoList.
                    it.forEach { vo ->
                        arrayList.add(vo.imgUrl!!)
                    }
                    banner_view4.initData(arrayList.toTypedArray())
                    banner_view4.setOnClickListener(object : OnClickListener {
                        override fun onClick(index: Int) {
                            // Indices outside the banner list are ignored.
                            if (javaObject.bannerVoList!!.size <= index || index < 0) return
                            val headBannerVO = javaObject.bannerVoList!![index]
                            // linkType 1 opens linkValue as a web page, 3 opens a note detail, and
                            // 2 or 14 open the special topic page.
                            when (headBannerVO.linkType) {
                                1 -> startActivity(Intent(activity, BaseWebActivity::class.java).apply {
                                    putExtra("key_url", headBannerVO.linkValue)
                                    putExtra("title", headBannerVO.name)
                                })
                                // urlType 2 selects the video note screen; any other value opens
                                // the standard note detail.
                                3 -> startActivity(Intent(activity, if (headBannerVO.urlType == 2) VideoNoteDetailActivity::class.java else MBNoteDetailActivity::class.java).apply {
                                    putExtra("data", headBannerVO.linkValue.toString())
                                })
                                2,14 -> {
                                    val map = LinkedTreeMap<String, Any?>()
                                    // The topic page receives type "1" for link type 2 and "2" for
                                    // link type 14, with linkValue as id.
                                    if (headBannerVO.linkType == 2) {
                                        map["type"] = "1"
                                    } else {
                                        map["type"] = "2"
                                    }
                                    map["id"] = headBannerVO.linkValue
                                    val intent = Intent(activity, BaseWebActivity::class.java)
                                    intent.putExtra("key_url", "https://h5.app.example/#/specialTopic")
                                    intent.putExtra("title", headBannerVO.name)
                                    intent.putExtra("data", map as Serializable)
                                    startActivity(intent)
                                }
                            }


                        }
                    })
                }
                // Marked after the banners are wired, whether or not the head had any.
                setRefreshState(2)
            }
        }
    }

    /**
     * Delegates to refreshView, so it reloads only while isFirst is true.
     */
    override fun onRefresh() {
        refreshView()
    }
}

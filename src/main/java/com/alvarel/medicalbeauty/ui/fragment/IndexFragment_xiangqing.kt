/*
 * Builds a feed screen from three network loads: a header with banners and topic entries, a
 * product list shown in a two-column grid, and a paged waterfall of notes. initView wires the note
 * view's collect and like callbacks and the pull-to-refresh container, then starts the first
 * loads. Answers come back through onHttpSuccessResponse, onHttpSuccessPageResponse and onFailure,
 * which dispatch on the request path. During a pull-down reload, isRefreshing and booleanArray
 * track which of the three paths have answered, and setRefreshState ends the refresh animation
 * only after all three. topicPageNo is shared by the scroll-to-bottom paging and the answer
 * handler that advances it.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.google.gson.internal.LinkedTreeMap
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshScrollView
import com.handmark.pulltorefresh.library.extras.OnScrollToBottomListener
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.bean.IndexHeadVo
import com.alvarel.medicalbeauty.bean.IndexRecordDto
import com.alvarel.medicalbeauty.bean.MallHomeBean
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity
import com.alvarel.medicalbeauty.module.mall.commoditymenu.CommodityMenuActivity
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.ui.view.RecordWaterFallFlowView
import com.alvarel.medicalbeauty.ui.view.ThreeActivityEntryView
import com.alvarel.medicalbeauty.ui.view.TwoActivityEntryView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.widget.banner.BannerView
import com.alvarel.medicalbeauty.widget.banner.OnClickListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

/**
 * Its layout comes from getContentViewID, and loading is driven by the RefreshFragment hooks it
 * overrides.
 */
class IndexFragment_xiangqing : RefreshFragment() {
    /**
     * Set only by refreshView and cleared by setRefreshState once all three loads answer; while
     * false, setRefreshState ignores answers, so the initial loads from initView never touch
     * booleanArray.
     */
    private var isRefreshing = false
    /**
     * Next note page to request; starts at 1, is reset to 1 on pull-down and on the retry in
     * onFailure, and is advanced by the recommendList handler after each accepted page.
     */
    var topicPageNo = 1
    /**
     * Page size sent with each note request and also the last-page test: a page with fewer than 30
     * entries is treated as the end.
     */
    var pageSize = 30
    /**
     * Allows a single automatic retry of a failed note load; onFailure clears it, and nothing here
     * sets it back.
     */
    var boo = true
    /**
     * Gate for refreshView: pull-down sets it and the next getIndexTopics call clears it, so calls
     * to refreshView from elsewhere, such as onRefresh, skip the reload once the first note
     * request has gone out.
     */
    var isFirst = true
    /**
     * Answer flags for a tracked reload, indexed 0 for the note list, 1 for the product list and 2
     * for the header.
     */
    private var booleanArray = mutableListOf(false, false, false)

    /**
     * Adapter for the product grid: one tile per product plus one trailing tile that loads the
     * full product list and opens it.
     */
    class IhRvAdapter(
            val mContext: Context,
            var list: List<MallHomeBean.ResultBean.VipListProductBean>
    ) : RecyclerView.Adapter<ViewHolder>() {
        // Created on the first product click and reused for later clicks in this adapter; each
        // request dismisses it on success or on error.
        var progressDialog: ProgressDialog? = null
        // View type 0 inflates the product tile with the adapter's context, and type 1 inflates
        // the trailing tile with the parent's context.
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val holder: ViewHolder
            if (viewType == 0) {
                val view = View.inflate(mContext, R.layout.item_index_header_hsv1, null)
                holder = ViewHolder(view)
            } else {
                val view = View.inflate(parent?.context, R.layout.item_ih_hsv_more1, null)
                holder = ViewHolder(view)
            }
            return holder
        }

        // One more than the list size for the trailing tile, so an empty list still shows that one
        // tile.
        override fun getItemCount(): Int {
            return list.size + 1
        }

        // Example with 4 products: positions 0 to 3 return 0 and position 4 returns 1.
        override fun getItemViewType(position: Int): Int {
            return if (position < list.size) {
                0//商品
            } else {
                1//更多
            }
        }

        // Product positions fill the tile and attach a detail-loading click; the trailing position
        // only attaches a click that loads the list. Views are looked up by id on every bind,
        // since ViewHolder keeps no references.
        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val size = list.size
            if (position < size) {
                val view = holder!!.itemView
                Glide.with(mContext)
                        .load(list[position].image)
                        .into(view.findViewById<ImageView>(R.id.item_ih_hsv_img))
                view.findViewById<TextView>(R.id.item_ih_hsv_title).text = list[position].productName
                view.findViewById<TextView>(R.id.item_ih_hsv_mess).text = list[position].hospitalName
                // Prices are rounded to whole units with Math.round, so 199.5 shows as ¥200.
                view.findViewById<TextView>(R.id.item_ih_hsv_money).text =
                        "¥" + Math.round(list[position].yanyiPrice)
                view.findViewById<TextView>(R.id.item_ih_hsv_price).text =
                        "¥" + Math.round(list[position].marketPrice)
                // Adds the strike-through flag while keeping the paint's other flags, so the
                // market price is drawn crossed out.
                view.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags = view.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                // Each click shows the dialog, then requests this product's details and opens the
                // details screen with the result.
                holder.itemView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog(view.context)
                            progressDialog?.setMessage("加载中...")
                            progressDialog?.isIndeterminate = true
                            progressDialog?.setCancelable(false)
                        }
                        progressDialog?.show()
                        //设置大小
                        val point = Point()
                        progressDialog?.window!!.windowManager.defaultDisplay.getSize(point)
                        val screenWidth = point.x//获取屏幕宽度
                        val screenHeight = point.y//获取屏幕高度

                        //设置透明度、居中显示、宽和高以及背景透明度
                        val lp = progressDialog?.window!!.attributes
                        lp.alpha = 0.8f
                        lp.height = screenHeight / 8 //高度设置为屏幕的1/8
                        lp.gravity = Gravity.CENTER //居中显示
                        lp.width = screenWidth * 4 / 5 //宽度设置为屏幕的4/5
                        lp.dimAmount = 0f
                        // Writing the attributes back applies the changed alpha, size, gravity and
                        // dim to the already shown window.
                        progressDialog!!.window!!.attributes = lp
                        Log.i("商品详情","${list[position].id}")
                        // The request is subscribed on the io scheduler and observed on the main
                        // thread, so both callbacks can touch views and start activities.
                        RetrofitManager.getInstance().getRetrofitService().post(
                                CacheManager.getInstance().getToken(),
                                "ym-product/product/c/getProductDetail",
                                mapOf(
                                        "productId" to "${list[position].id}",
                                        "activityType" to "0"
                                )
                        ).subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer<Any> {
                                    progressDialog?.dismiss()
                                    // The body is cast to a fastjson JSONObject and mapped to
                                    // CommodityDetailsBean; only its result is passed on, under
                                    // the CommodityDetails extra.
                                    val results = (it as JSONObject).toJavaObject(CommodityDetailsBean::class.java)
                                    val intent = Intent(view.context, CommodityDetailsActivity::class.java)
                                    intent.putExtra("CommodityDetails", results.result as Serializable?)
                                    view.context.startActivity(intent)
                                }, Consumer<Throwable> {
                                    progressDialog?.dismiss()
                                    Toast.makeText(view.context, "${it.message}", Toast.LENGTH_SHORT).show()
                        })
                    }
                })
            } else {
                val view = holder!!.itemView
                view.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Loads the first page of 10 products of activity type 0 and opens the
                        // menu screen with them, using the adapter's context rather than the
                        // clicked view's.
                        RetrofitManager.getInstance().getRetrofitService().body(
                                CacheManager.getInstance().getToken(),
                                "ym-product/product/c/list/sellingListProduct",
                                mapOf(
                                        "page" to "1",
                                        "size" to "10",
                                        "activityType" to "0"  //0 是秒杀活动
                                )
                        )
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer<Any> {
                                    val results = (it as JSONObject).toJavaObject(MallRecommendBean::class.java)
                                    // A null result stops here with a notice instead of opening
                                    // the menu screen.
                                    if(results.result == null){
                                        Toast.makeText(mContext, "该分类暂无产品", Toast.LENGTH_LONG).show()
                                        return@Consumer
                                    } else {
                                        val intent = Intent(mContext, CommodityMenuActivity::class.java)
                                        intent.putExtra("results", results.result as Serializable)
                                        intent.putExtra("activityType", 0)
                                        intent.putExtra("name", "秒杀活动")
                                        mContext.startActivity(intent)
                                    }
                                }, Consumer<Throwable> {
                                    Toast.makeText(mContext, "${it.message}", Toast.LENGTH_SHORT).show()
                        })
                    }
                })
            }
        }
    }

    /**
     * Plain holder with no cached child views.
     */
    class ViewHolder(item: View) : RecyclerView.ViewHolder(item)


    /**
     * Runs once the content view exists: wires the note view's callbacks and the refresh
     * container, then issues the first header, product and note loads. isRefreshing is still false
     * here, so these loads do not drive setRefreshState.
     */
    override fun initView() {
        isLoginRefresh = true
        isResumeRefresh = true

        topicPageNo = 1
        (view!!.findViewById(R.id.record_view) as RecordWaterFallFlowView).onCollectListener = object : RecordWaterFallFlowView.OnCollectListener {
            // Toggles the collect state by note id: type 1 when the note is not yet collected, 2
            // when it is.
            override fun onCollect(data: IndexRecordDto) {
                onGet("ym-note/note/collect", mapOf(
                        Pair("noteId", data.id),
                        Pair("type", if (!data.collected) 1 else 2)
                ))
            }

        }

        (view!!.findViewById(R.id.record_view) as RecordWaterFallFlowView).onSupportListener = object : RecordWaterFallFlowView.OnSupportListener {
            // Toggles the like state with the note id in the path: type 2 when already liked, 1
            // otherwise. Neither this path nor the collect path matches a branch in the answer
            // handlers here.
            override fun onSupport(data: IndexRecordDto) {
                onGet("ym-note/note/like/" + data.id, mapOf(
                        Pair("type", if (data.liked) 2 else 1)
                ))
            }

        }

        (view!!.findViewById(R.id.refresh_container) as PullToRefreshScrollView).mode = PullToRefreshBase.Mode.PULL_FROM_START
        (view!!.findViewById(R.id.refresh_container) as PullToRefreshScrollView).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
            // Resets paging and sets isFirst before calling refreshView, which would otherwise
            // skip the reload.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                topicPageNo = 1
                isFirst = true
                this@IndexFragment_xiangqing.refreshView()
            }

            // Left empty: the container's mode is PULL_FROM_START, and further note pages arrive
            // through the scroll-to-bottom listener instead.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {

            }

        })
        (view!!.findViewById(R.id.refresh_container) as PullToRefreshScrollView).setOnScrollToBottomListener(object : OnScrollToBottomListener {
            // Each scroll to the bottom requests the page in topicPageNo; stale or repeated
            // answers are dropped by the page check in onHttpSuccessPageResponse.
            override fun onScrollToBottom() {
                getIndexTopics()
            }
        })
        /**
         * Header and products first, then page 1 of notes; getIndexTopics also clears isFirst.
         */
        getIndexData()
        getIndexTopics()
    }

    /**
     * Returns early when the note view is absent; otherwise reloads all three sources as one
     * tracked refresh, but only while isFirst is set.
     */
    override fun refreshView() {
        (view!!.findViewById(R.id.record_view) as RecordWaterFallFlowView?) ?: return
        if (isFirst) {
            // Set before the three requests go out, so that their answers, success or failure, are
            // counted by setRefreshState.
            isRefreshing = true
            topicPageNo = 1
            getIndexData()
            getIndexTopics()
        }
    }

    /**
     * Requests the note page in topicPageNo with pageSize entries; the answer's page number is
     * checked against topicPageNo when it comes back.
     */
    private fun getIndexTopics() {
        val map1 = HashMap<String, String?>()
        map1.put("pageSize", pageSize.toString())
        map1.put("pageNo", topicPageNo.toString())
        onGet("ym-note/note/recommendList", map1)
        // Clearing isFirst here stops later refreshView calls from reloading until the next
        // pull-down sets it again.
        isFirst = false
    }


    /**
     * Starts the header load as a GET and the product list as a body request with activityType 0;
     * their answers are matched by path in onHttpSuccessResponse and onHttpSuccessPageResponse.
     */
    private fun getIndexData() {
        onGet("ym-user/index/head")
        onBody("ym-product/product/c/list/sellingListProduct", mapOf(
                Pair("activityType", "0")
        ))
    }

    /**
     * Retries a failed note load once while boo is set; every failure of the three tracked paths
     * then records its answer for the refresh tracking.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqType: Int) {
        super.onFailure(url, errorCode, errorMsg, reqType)
        if (boo) {
            when (url) {
                "ym-note/note/recommendList" -> {
                    // Resetting to page 1 makes the retry reload from the start, whatever page
                    // failed.
                    topicPageNo = 1
                    getIndexTopics()
                    boo = false
                }
            }
        }
        // A failed load counts as answered, so a refresh still ends once all three have come back.
        when (url) {
            "ym-note/note/recommendList" -> setRefreshState(0)
            "ym-product/product/c/list/sellingListProduct" -> setRefreshState(1)
            "ym-user/index/head" -> setRefreshState(2)
        }
    }

    /**
     * Handles the paged answers for notes and products, and each one marks its flag for the
     * refresh tracking.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqType: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqType, page)
        when (url) {
            "ym-note/note/recommendList" -> {
                // Drops answers older than the next expected page. Example: two scroll events both
                // ask for page 2; the first answer sets topicPageNo to 2 and then 3, so the second
                // answer, for page 2, is ignored.
                if (page < topicPageNo) return
                this.topicPageNo = page
                // A null body stops at the current page without advancing topicPageNo and still
                // marks the note flag.
                if (any == null) {
                    (view!!.findViewById(R.id.refresh_container) as PullToRefreshScrollView).mode = PullToRefreshBase.Mode.PULL_FROM_START
                    setRefreshState(0)
                    return
                }
                // Page 1 replaces the shown notes; later pages append to them.
                if (page == 1) {
                    (view!!.findViewById(R.id.record_view) as RecordWaterFallFlowView).clear()
                }
                // The body must be a fastjson JSONArray of note entries.
                val data = (any as JSONArray).toJavaList(IndexRecordDto::class.java)
                ((view!!.findViewById(R.id.record_view) as RecordWaterFallFlowView)).addAll(data, false)

                // A short page, for example 12 entries out of 30, is taken as the last one.
                if (data.size < pageSize) {
                    (view!!.findViewById(R.id.refresh_container) as PullToRefreshScrollView).mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // Moves to the next page, so the following scroll-to-bottom asks for page + 1.
                topicPageNo++
                setRefreshState(0)
            }
            "ym-product/product/c/list/sellingListProduct" -> {
                // The body is read as a JSONArray of products; an empty list hides the grid and
                // its title, and a non-empty one shows them.
                val results = (any as JSONArray).toJavaList(MallHomeBean.ResultBean.VipListProductBean::class.java)
                if (CollectionUtils.isEmpty(results)) {
                    (view!!.findViewById(R.id.ih_rv) as RecyclerView).setVisibility(View.GONE)
                    (view!!.findViewById(R.id.ih_rv_title) as LinearLayout).setVisibility(View.GONE)
                } else {
                    (view!!.findViewById(R.id.ih_rv) as RecyclerView).setVisibility(View.VISIBLE)
                    (view!!.findViewById(R.id.ih_rv_title) as LinearLayout).setVisibility(View.VISIBLE)
                }
                // A new two-column vertical grid and a new adapter are set on every answer,
                // replacing the previous contents.
                val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
                (view!!.findViewById(R.id.ih_rv) as RecyclerView).setLayoutManager(layoutManager)
                (view!!.findViewById(R.id.ih_rv) as RecyclerView).setAdapter(IhRvAdapter(context!!, results))
                setRefreshState(1)
            }
        }
    }

    /**
     * Marks one source as answered during a tracked refresh; when all three flags are true, it
     * ends the refresh animation and resets the flags for the next pull. Example: answers for 1,
     * then 0, then 2, and only the third call completes. Outside a tracked refresh it does
     * nothing.
     */
    private fun setRefreshState(state: Int) {
        if (isRefreshing) {
            booleanArray[state] = true
            if (booleanArray.all { misRef -> misRef }) {
                (view!!.findViewById(R.id.refresh_container) as PullToRefreshScrollView).onRefreshComplete()
                booleanArray.clear()
                // A new list of three false flags restores slots 0 to 2 for the next refresh.
                booleanArray = arrayListOf(false, false, false)
                isRefreshing = false
            }
        }
    }

    /**
     * Handles the header answer: banners, then topic entries, then flag 2. A null body or a null
     * mapping result marks the flag and stops.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqType: Int) {
        when (url) {
            "ym-user/index/head" -> {
                if (any == null) return setRefreshState(2)
                val indexHeadVo = (any as JSONObject).toJavaObject(IndexHeadVo::class.java) ?: return setRefreshState(2)
                // Everything below, including the topic entries, runs only when bannerVoList is
                // non-null.
                indexHeadVo.bannerVoList?.run {
                    // Collects each banner's imgUrl in order, so banner index i matches
                    // bannerVoList[i] in the click handler.
                    val urlList = ArrayList<String>()
                    for (urls in indexHeadVo.bannerVoList!!) {
                        urlList.add(urls.imgUrl!!)
                    }
                    (view!!.findViewById(R.id.banner_view) as BannerView).initData(urlList.toTypedArray())
                    (view!!.findViewById(R.id.banner_view) as BannerView).setOnClickListener(object : OnClickListener {
                        // Ignores out-of-range indices, then dispatches on linkType: 1 opens
                        // linkValue as a web page, 2 and 14 open a fixed topic page with the link
                        // passed as data, and 3 opens a note; other types do nothing.
                        override fun onClick(index: Int) {
                            if (indexHeadVo.bannerVoList!!.size > index && index >= 0) {
                                val vo = indexHeadVo.bannerVoList!![index]
                                when (vo.linkType) {
                                    1 -> {
                                        val intent = Intent(activity, BaseWebActivity::class.java)
                                        intent.putExtra("key_url", vo.linkValue)
                                        intent.putExtra("title", vo.name)
                                        startActivity(intent)
                                    }
                                    2, 14 -> {
                                        // Type 2 sends type "1" and type 14 sends type "2", with
                                        // linkValue under id; the map goes in the data extra as
                                        // Serializable.
                                        val map = LinkedTreeMap<String, Any?>()
                                        if (vo.linkType == 2) {
                                            //跳转web页
                                            map["type"] = "1"
                                        } else {
                                            //跳转h5页
                                            map["type"] = "2"
                                        }
                                        map["id"] = vo.linkValue
                                        val intent = Intent(activity, BaseWebActivity::class.java)
                                        intent.putExtra("key_url", "https://h5.app.example/#/specialTopic")
                                        intent.putExtra("title", vo.name)
                                        intent.putExtra("data", map as Serializable)
                                        startActivity(intent)
                                    }
                                    3 -> {
                                        // A urlType of 2 opens the video note screen; null or any
                                        // other value opens the regular note screen.
                                        val c = if (vo.urlType == null || vo.urlType != 2)
                                            MBNoteDetailActivity::class.java else VideoNoteDetailActivity::class.java
                                        val intent = Intent(activity, c)
                                        intent.putExtra("data", vo.linkValue.toString())
                                        startActivity(intent)
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    })

                    // The topic images are split by index: 3 and 4 go to the two-entry view and 0
                    // to 2 to the three-entry view, so topicVoList needs at least five entries
                    // here.
                    indexHeadVo.topicVoList!!.run {
                        (view!!.findViewById(R.id.two_topic_entry_view) as TwoActivityEntryView).render(
                                indexHeadVo.topicVoList!![3].imgUrl,
                                indexHeadVo.topicVoList!![4].imgUrl

                        )
                        (view!!.findViewById(R.id.two_topic_entry_view) as TwoActivityEntryView).onClickListener = object : TwoActivityEntryView.OnClickListener {
                            // Uses the same linkType dispatch as the banners, indexing topicVoList
                            // by the clicked position after a bounds check.
                            override fun onClick(position: Int) {
                                if (indexHeadVo.topicVoList!!.size > position && position >= 0) {
                                    val vo = indexHeadVo.topicVoList!![position]
                                    when (vo.linkType) {
                                        1 -> {
                                            val intent = Intent(activity, BaseWebActivity::class.java)
                                            intent.putExtra("key_url", vo.linkValue)
                                            intent.putExtra("title", vo.name)
                                            startActivity(intent)
                                        }
                                        2, 14 -> {
                                            val map = LinkedTreeMap<String, Any?>()
                                            if (vo.linkType == 2) {
                                                //跳转web页
                                                map["type"] = "1"
                                            } else {
                                                //跳转h5页
                                                map["type"] = "2"
                                            }
                                            map["id"] = vo.linkValue
                                            val intent = Intent(activity, BaseWebActivity::class.java)
                                            intent.putExtra("key_url", "https://h5.app.example/#/specialTopic")
                                            intent.putExtra("data", map as Serializable)
                                            intent.putExtra("title", vo.name)
                                            startActivity(intent)
                                        }
                                        3 -> {
                                            val c = if (vo.urlType == null || vo.urlType != 2)
                                                MBNoteDetailActivity::class.java else VideoNoteDetailActivity::class.java
                                            val intent = Intent(activity, c)
                                            intent.putExtra("data", vo.linkValue.toString())
                                            startActivity(intent)
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }
                        }
                        (view!!.findViewById(R.id.three_topic_entry_view) as ThreeActivityEntryView).render(
                                indexHeadVo.topicVoList!![0].imgUrl,
                                indexHeadVo.topicVoList!![1].imgUrl,
                                indexHeadVo.topicVoList!![2].imgUrl
                        )
                        (view!!.findViewById(R.id.three_topic_entry_view) as ThreeActivityEntryView).onClickListener = object : ThreeActivityEntryView.OnClickListener {
                            // Same dispatch as the two-entry view; only the order in which the
                            // extras are put differs.
                            override fun onClick(position: Int) {
                                if (indexHeadVo.topicVoList!!.size > position && position >= 0) {
                                    val vo = indexHeadVo.topicVoList!![position]
                                    when (vo.linkType) {
                                        1 -> {
                                            val intent = Intent(activity, BaseWebActivity::class.java)
                                            intent.putExtra("title", vo.name)
                                            intent.putExtra("key_url", vo.linkValue)
                                            startActivity(intent)
                                        }

                                        2, 14 -> {
                                            val map = LinkedTreeMap<String, Any?>()
                                            if (vo.linkType == 2) {
                                                map["type"] = "1"
                                            } else {
                                                map["type"] = "2"
                                            }
                                            map["id"] = vo.linkValue
                                            val intent = Intent(activity, BaseWebActivity::class.java)
                                            intent.putExtra("title", vo.name)
                                            intent.putExtra("key_url", "https://h5.app.example/#/specialTopic")
                                            intent.putExtra("data", map as Serializable)
                                            startActivity(intent)
                                        }
                                        3 -> {
                                            val c = if (vo.urlType == null || vo.urlType != 2)
                                                MBNoteDetailActivity::class.java else VideoNoteDetailActivity::class.java
                                            val intent = Intent(activity, c)
                                            intent.putExtra("data", vo.linkValue.toString())
                                            startActivity(intent)
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Marks the header flag for every answer that gets past the null checks, whether
                // or not banners were present.
                setRefreshState(2)
            }
        }

    }

    /**
     * Delegates to refreshView, which reloads only while isFirst is set.
     */
    override fun onRefresh() {
        refreshView()
    }

    override fun getContentViewID() = R.layout.fragment_index_xiangqing

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Builds the fragment with the two strings stored in its arguments under param1 and
         * param2.
         */
        fun newInstance(param1: String, param2: String): IndexFragment_xiangqing {
            val fragment = IndexFragment_xiangqing()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

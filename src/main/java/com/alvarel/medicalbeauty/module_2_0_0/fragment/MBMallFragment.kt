/*
 * Drives a mall home screen made of a banner, a category row, a flash-sale list, a newcomer list,
 * a coupon image and a paged list of recommended products. The layout comes from getContentViewID.
 * initView binds one adapter to each list and then calls initListener, which hangs click handlers
 * on those adapters. A refresh sends four requests, and onHttpSuccessResponse routes each result
 * by URL, and for the shared product-list URL also by reqCode, to a setter that fills or hides its
 * section. Any failed request swaps the content for an error view whose reload button starts the
 * same four requests again. Pull-up paging shares pageNo_recommendShop with the success handler,
 * and a tapped item first fetches its product detail before the detail screen opens.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.galtevik.fujie.cardbannermodel.BannerView1
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshScrollView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBMallCategoryAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBMallNewcomerRecommendAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBMallRecommendShopAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBMallSpikeRecommendAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.ResponseMallSpikeRecommendBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseMallDataBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseMallShopCategoryBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.module_2_0_0.helper.GridSpacingItemDecoration
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import com.google.gson.internal.LinkedTreeMap
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.util.CollectionUtils

/**
 * Fills in the base fragment's hooks: layout id, view setup, listeners, refresh and the two HTTP
 * result callbacks.
 */
class MBMallFragment : RefreshFragment() {

    /**商城分类适配器*/
    private var mbMallCategoryAdapter: MBMallCategoryAdapter? = null
    /**爆款秒杀适配器*/
    private var mbMallSpikeRecommendAdapter: MBMallSpikeRecommendAdapter? = null
    /**新人好评推荐*/
    private var mbMallNewcomerRecommendAdapter: MBMallNewcomerRecommendAdapter? = null
    /**商城推荐适配器*/
    private var mbMallRecommendShopAdapter: MBMallRecommendShopAdapter? = null

    /**商城推荐商家页面index*/
    private var pageNo_recommendShop: Int = 1

    /**
     * The flash-sale and recommended requests use the same URL, so this code is the only thing
     * that tells their responses apart in onHttpSuccessResponse.
     */
    private val reqCode_spikeRecommend = 1

    /**
     * Marks responses from requestRecommendShopApi, which update paging state as well as the list.
     */
    private val reqCode_recommendShop = 2

    /**
     * Holds the subscription of the latest product-detail request so onDestroyView can dispose it,
     * keeping a late response from starting an activity after the view is gone.
     */
    private var detailDisposable: Disposable? = null

    companion object {

        /**
         * Attaches an empty Bundle, so getArguments() is non-null but carries no keys.
         */
        @JvmStatic
        fun newInstance(): MBMallFragment {

            val fragment = MBMallFragment()
            val bundle = Bundle()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_mbmall
    }

    /**
     * Disposes the pending detail request before the base class tears the view down.
     */
    override fun onDestroyView() {
        detailDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Adapters must be created here before initListener runs at the end, because initListener sets
     * listeners through ?. and would silently skip any adapter still null.
     */
    override fun initView() {

        setStateBarHeight()

        mbMallCategoryAdapter = MBMallCategoryAdapter().apply {
            mContext = activity
        }
        requireView().findViewById<RecyclerView>(R.id.mb_fragment_mall_category_recyclerView).let {
            it.adapter = mbMallCategoryAdapter
        }

        mbMallSpikeRecommendAdapter = MBMallSpikeRecommendAdapter().apply {
            mContext = activity
        }
        requireView().findViewById<RecyclerView>(R.id.mb_fragment_mall_spikeRecommend_recyclerView).let {
            it.adapter = mbMallSpikeRecommendAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.mb_fragment_mall_newcomerRecommend_recyclerView).let {
            // Converts 20 dp to pixels for the grid spacing; activity!! throws if the fragment is
            // detached.
            val space = CommonUtils.dip2px(activity!!, 20f)
            val decoration = GridSpacingItemDecoration(2, space, false, 0).apply {
                bHorizontal = true
            }
            it.addItemDecoration(decoration)

            mbMallNewcomerRecommendAdapter = MBMallNewcomerRecommendAdapter().apply {
                mContext = activity
            }

            requireView().findViewById<RecyclerView>(R.id.mb_fragment_mall_newcomerRecommend_recyclerView).also {
                it.adapter = mbMallNewcomerRecommendAdapter
            }
        }

        requireView().findViewById<RecyclerView>(R.id.mb_fragment_mall_recommendShop_recyclerView).let {

            // This list reports that it cannot scroll vertically, so scrolling stays with the
            // enclosing pull-to-refresh scroll view, whose pull-up gesture loads more rows.
            it.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false){
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

            mbMallRecommendShopAdapter = MBMallRecommendShopAdapter().apply {
                mContext = activity
            }

            requireView().findViewById<RecyclerView>(R.id.mb_fragment_mall_recommendShop_recyclerView).also {
                it.adapter = mbMallRecommendShopAdapter
            }
        }

        requireView().findViewById<PullToRefreshScrollView>(R.id.mb_fragment_mall_refreshView).let {
            //上拉刷新
            it.mode = PullToRefreshBase.Mode.PULL_FROM_END
            it.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
                // Left empty; the mode above enables only pulling from the end.
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                    // Each pull-up asks for the page held in pageNo_recommendShop, which advances
                    // only after a non-empty page arrives.
                    requestRecommendShopApi()
                }
            })
        }

        initListener()
    }

    override fun initListener() {

        requireView().findViewById<LinearLayout>(R.id.mb_common_search_layout).let {
            //搜索
            it.setOnClickListener {
                MBIntentHelper.startTo_QueryIndexActivity(activity)
            }
        }

        requireView().findViewById<ImageView>(R.id.mb_common_message_notice_iv).let {
            //消息通知
            it.setOnClickListener {
                MBIntentHelper.startTo_MessageNoticeActivity(activity)
            }
        }

        // The "全部" entry is never sent by the server; setMallCategoryListData inserts it, so
        // matching on its name sends it to the full category screen, and its id of -1 never
        // reaches the shop-category screen.
        mbMallCategoryAdapter?.onItemClickListener = object : OnMBItemViewCallback<ResponseMallShopCategoryBean> {
            override fun onItemClick(itemBean: ResponseMallShopCategoryBean) {
                when (itemBean.cateName) {
                    //全部
                    "全部" -> {
                        MBIntentHelper.startTo_MallCategoryActivity(activity)
                        MobclickAgent.onEvent(context, "mall_projectType")
                    }
                    else -> {
                        MBIntentHelper.startTo_MBShopCateActivity(activity, itemBean.id, itemBean.cateName)
                        MobclickAgent.onEvent(context, "mall_projectType")
                    }
                }
            }
        }

        //跳转到商家详情页
        mbMallSpikeRecommendAdapter?.onItemClickListener = object : OnMBItemViewCallback<ResponseMallSpikeRecommendBean> {
            override fun onItemClick(itemBean: ResponseMallSpikeRecommendBean) {
                // Uses the default activityType "0".
                goShopDetailActivity(itemBean.id)

                MobclickAgent.onEvent(context, "mall_secondKill")
            }
        }

        //跳转到商家详情页
        mbMallNewcomerRecommendAdapter?.onItemClickListener = object : OnMBItemViewCallback<ResponseMallDataBean.VipProduct>{
            override fun onItemClick(itemBean: ResponseMallDataBean.VipProduct) {
                goShopDetailActivity(itemBean.id)

                MobclickAgent.onEvent(context, "mall_newerSuggest")
            }
        }

        //跳转到商家详情页
        mbMallRecommendShopAdapter?.onItemClickListener = object : OnMBItemViewCallback<ResponseMallSpikeRecommendBean> {
            override fun onItemClick(itemBean: ResponseMallSpikeRecommendBean) {
                // Recommended products pass activityType "99" instead of the default, so the
                // detail request differs from the other lists.
                goShopDetailActivity(itemBean.id, "99")
                MobclickAgent.onEvent(context, "mall_goods")
            }
        }

        //抵用券活动
        requireView().findViewById<ImageView>(R.id.mb_fragment_mall_activeTicket_iv).let {
            it.setOnClickListener {
                MBIntentHelper.startTo_ActiveTicketActivity(activity)
            }
        }
    }

    /**
     * Every refresh reloads all sections, not just the one that changed.
     */
    override fun refreshView() {
        loadNetData()
    }

    /**
     * Sends four independent requests; their responses can arrive in any order, and each updates
     * only its own section.
     */
    private fun loadNetData() {

        onGet("ym-product/product/c/list/v1.5/client/indexRecommendProductList")//首页数据接口

        onPost("ym-product/category/list-child-a1")//商城分类接口

        // Always asks for the first 20 flash-sale items with activityType 0; this list has no
        // paging.
        onBody("ym-product/product/c/list/sellingListProduct", mapOf("activityType" to 0, "page" to 1, "size" to 20), reqCode_spikeRecommend)//秒杀推荐商家

        // The recommended request uses the current pageNo_recommendShop; nothing in this method
        // resets it to 1.
        requestRecommendShopApi()
    }

    private fun requestRecommendShopApi() {
        onBody("ym-product/product/c/list/sellingListProduct", mapOf("page" to pageNo_recommendShop, "size" to 10),
                reqCode_recommendShop, false)//推荐商家
    }

    /**
     * A failure of any one of the four requests hides the whole content area, even if the others
     * succeeded.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        showNoNetView()
    }

    /**
     * The reload callback reruns all four requests, so a retry also repeats any that had already
     * succeeded.
     */
    private fun showNoNetView() {
        //主内容页
        requireView().findViewById<LinearLayout>(R.id.mb_fragment_mall_content_layout).let {
            it.visibility = View.GONE
        }
        //无网络页
        requireView().findViewById<ErrorView>(R.id.mb_fragment_mall_errorView).let {
            it.showNoNetView(object : ErrorView.OnReloadListener {
                override fun onReload() {
                    loadNetData()
                }
            })

        }
    }

    private fun showContentView() {
        requireView().findViewById<LinearLayout>(R.id.mb_fragment_mall_content_layout).let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<ErrorView>(R.id.mb_fragment_mall_errorView).let {
            it.showContent()
        }
    }

    /**
     * showContentView runs on every success, so one later successful response undoes the error
     * screen set up by an earlier failure.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        showContentView()
        when (url) {
            "ym-product/category/list-child-a1" -> {//商城商家分类
                if (any is JSONArray) {
                    // A payload that is not a JSONArray is ignored, leaving the category row
                    // unchanged.
                    val mallCategoryList = any.toJavaList(ResponseMallShopCategoryBean::class.java)
                    setMallCategoryListData(mallCategoryList)
                }
            }
            "ym-product/product/c/list/sellingListProduct" -> {//商家列表
                if (any is JSONArray) {
                    val shopList = any.toJavaList(ResponseMallSpikeRecommendBean::class.java)
                    when (reqCode) {
                        reqCode_spikeRecommend -> {
                            //秒杀商家
                            setMallSpikeRecommendData(shopList)
                        }
                        reqCode_recommendShop -> {
                            //推荐商家
                            requireView().findViewById<PullToRefreshScrollView>(R.id.mb_fragment_mall_refreshView).let {
                                it.onRefreshComplete()
                            }
                            // The page number advances only on a non-empty page. For example, if
                            // page 3 comes back empty, the index stays 3 and the next pull-up asks
                            // for page 3 again. An empty page also skips setMallRecommendShopData,
                            // so the section is not hidden.
                            if (!shopList.isEmpty()) {
                                pageNo_recommendShop++

                                setMallRecommendShopData(shopList)
                            } else {
                                requireView().findViewById<PullToRefreshScrollView>(R.id.mb_fragment_mall_refreshView).refreshableView.let {
                                    // Calls computeScroll on the inner ScrollView when no more
                                    // rows arrive.
                                    it.computeScroll()
                                }
                            }
                            //刷新完成
                            requireView().findViewById<PullToRefreshScrollView>(R.id.mb_fragment_mall_refreshView).let {
                                it.onRefreshComplete()
                            }
                        }
                    }
                }
            }

            "ym-product/product/c/list/v1.5/client/indexRecommendProductList" -> {
                if (any is JSONObject){
                    // Each field is handed over through a plain let, so a null field still reaches
                    // its setter, and each setter hides its section for null.
                    val mallDataBean: ResponseMallDataBean = any.toJavaObject(ResponseMallDataBean::class.java)

                    mallDataBean.bannerList.let {
                        setMallHeadBannerData(it)
                    }
                    mallDataBean.couponImg.let {
                        setMallActiveTicketData(it)
                    }
                    mallDataBean.vipListProduct.let {
                        setNewcomerRecommendData(it)
                    }
                }


            }
        }
    }

    /**
     * Null or empty hides the newcomer block; otherwise the list goes to the adapter as is.
     */
    private fun setNewcomerRecommendData(vipListProduct: List<ResponseMallDataBean.VipProduct>?) {
        requireView().findViewById<LinearLayout>(R.id.mb_fragment_mall_newcomerRecommend_layout).let {

            if (vipListProduct.isNullOrEmpty()){
                it.visibility = View.GONE
            }else {
                it.visibility = View.VISIBLE
                mbMallNewcomerRecommendAdapter?.mList = vipListProduct
            }
        }
    }

    /**
     * 抵用券活动
     */
    private fun setMallActiveTicketData(couponImgUrl: String?) {
        // An empty or null URL hides the coupon image, and its click handler from initListener
        // then cannot be reached.
        requireView().findViewById<ImageView>(R.id.mb_fragment_mall_activeTicket_iv).let {
            if (couponImgUrl.isNullOrEmpty()){
                it.visibility = View.GONE
            }else {
                // Looks up the same ImageView a second time, and activity!! throws if the fragment
                // has been detached.
                requireView().findViewById<ImageView>(R.id.mb_fragment_mall_activeTicket_iv)?.let {

                    ImageLoader.loadImageFitCenter(activity!!, it, couponImgUrl!!)

                }
                it.visibility = View.VISIBLE
            }


        }
    }

    /**
     * 跳转到商家详情
     */
    private fun goShopDetailActivity(shopId: Int? = 0, activityType: String? = "0") {
        showLoading()
        // Sends the token from CacheManager with the request; the loading dialog shown above is
        // dismissed in both the success and the error consumer.
        detailDisposable = RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token,
                "ym-product/product/c/getProductDetail", mapOf("productId" to shopId.toString(), "activityType" to activityType.toString()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    // Expects a fastjson JSONObject; its result field is passed to the detail
                    // screen as the "CommodityDetails" extra.
                    override fun accept(o: Any) {
                        dismissLoading()
                        val shopDetailBean = (o as com.alibaba.fastjson.JSONObject).toJavaObject(CommodityDetailsBean::class.java)
                        val intent = Intent(context, CommodityDetailsActivity::class.java)
                        intent.putExtra("CommodityDetails", shopDetailBean.result as Serializable)
                        context?.startActivity(intent)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        dismissLoading()
                        // The error consumer shows the throwable's message as a short toast; a
                        // null message is shown as the text "null".
                        Toast.makeText(context, e.message.toString(), Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Inserts the synthetic "全部" entry at index 0 of the list it receives, changing the caller's
     * list before it goes to the adapter.
     */
    private fun setMallCategoryListData(shopCategoryList: MutableList<ResponseMallShopCategoryBean>) {
        mbMallCategoryAdapter?.let {
            val allShopCategoryBean: ResponseMallShopCategoryBean = ResponseMallShopCategoryBean().apply {
                cateName = "全部"
                id = -1
            }
            shopCategoryList.add(0, allShopCategoryBean)

            it.mList = shopCategoryList
        }
    }

    /**
     * A null or empty list hides the banner and returns before any click listener or data is set.
     */
    private fun setMallHeadBannerData(bannerList: List<ResponseMallDataBean.Banner>?) {

        if (bannerList.isNullOrEmpty()){
            requireView().findViewById<BannerView1>(R.id.mb_fragment_mall_bannerView).let {
                it.visibility = View.GONE
            }
            return
        }

        requireView().findViewById<BannerView1>(R.id.mb_fragment_mall_bannerView).let {
            it.visibility = View.VISIBLE
            it.setOnItemClickListener(object : BannerView1.onItemClickListener {
                override fun onClick(position: Int) {
                    // Guards against an empty list at click time, although the early return above
                    // already means the list is non-empty here.
                    if (CollectionUtils.isEmpty(bannerList)) {
                        return
                    }
                    // The click position is used directly as an index into bannerList; this holds
                    // because the image list below is mapped from bannerList in the same order.
                    val banner = bannerList[position]
                    // linkType 1 opens linkValue in the web screen, 2 and 14 open a fixed web page
                    // with the banner id in a map, and 3 opens a note detail screen; any other
                    // value does nothing.
                    when (banner.linkType) {
                        1 -> {
                            MobclickAgent.onEvent(context, "doctor_banner")
                            var intent = Intent(activity, BaseWebActivity::class.java)
                            intent.putExtra("key_url", banner.linkValue)
                            intent.putExtra("title", banner.name)
                            startActivity(intent)
                        }
                        2, 14 -> {
                            MobclickAgent.onEvent(context, "doctor_banner")
                            // The map goes into the intent as a Serializable extra under "data",
                            // with type "2" and the banner's linkValue as id.
                            val bundle = LinkedTreeMap<String, Any?>()
                            bundle["type"] = "2"
                            bundle["id"] = banner.linkValue
                            val intent = Intent(activity, BaseWebActivity::class.java)
                            intent.putExtra("key_url", "https://h5.mall.example/#/specialTopic")
                            intent.putExtra("title", banner.name)
                            intent.putExtra("data", bundle)
                            startActivity(intent)
                        }
                        3 -> {//跳转医调笔记详情页面
                            MobclickAgent.onEvent(context, "doctor_banner")
                            MBIntentHelper.startTo_MBNoteDetailActivity(activity, banner.linkValue.toString())
                        }
                    }

                }
            })
            // Only image URLs go to the banner view; click handling looks up the full Banner again
            // by position.
            val bannerUrlList = bannerList.map {
                it.imgUrl
            }
            it.setData(bannerUrlList, 144)
            // Sets the banner's delay to 5000 before starting it.
            it.setDelayedTime(5000)
            it.start()
        }

    }

    /**
     * Takes a MutableList so the list from the JSON conversion can go to the adapter directly.
     */
    private fun setMallRecommendShopData(list: MutableList<ResponseMallSpikeRecommendBean>) {
        requireView().findViewById<LinearLayout>(R.id.mb_fragment_mall_recommendShop_layout).let {
            // An empty list hides the whole section. A non-empty page goes to the adapter, whose
            // mList setter appends it to the rows it already holds.
            if (list.isEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                mbMallRecommendShopAdapter?.let {
                    it.mList = list
                }
            }
        }
    }

    /**
     * Flash-sale results replace nothing else on screen; an empty first page hides the flash-sale
     * section.
     */
    private fun setMallSpikeRecommendData(list: List<ResponseMallSpikeRecommendBean>) {
        requireView().findViewById<LinearLayout>(R.id.mb_fragment_mall_spikeRecommend_layout).let {
            if (list.isEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                mbMallSpikeRecommendAdapter?.let {
                    it.mList = list
                }
            }
        }
    }
}

package com.alvarel.medicalbeauty.module.mall

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.google.gson.internal.LinkedTreeMap
import com.galtevik.fujie.cardbannermodel.BannerView1
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.MallHomeBean
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.bean.MessageUnreadBean
import com.alvarel.medicalbeauty.module.mall.discount.DiscountCenter
import com.alvarel.medicalbeauty.module.personalcenter.Shop_bi
import com.alvarel.medicalbeauty.module.personalcenter.Shop_mian
import com.alvarel.medicalbeauty.module.personalcenter.Shop_xiong
import com.alvarel.medicalbeauty.module.personalcenter.Shop_yan
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.query.index.QueryIndexActivity
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils
import kotlinx.android.synthetic.main.fragment_mall_home.*
import java.io.Serializable

class MallHomeFragment : RefreshFragment() {

    private var unreadMessageCount = 0
    private val pageSize: Int = 10
    private var topicPageNo: Int = 1
    private var systemPageNo: Int = 1
    var isRefreshing = false
    var booleanArray: MutableList<Boolean> = mutableListOf(false, false)
    override fun initView() {
        EMClient.getInstance().chatManager().addMessageListener(msgListener)
        isLoginRefresh = true
        isResumeRefresh = true
        topicPageNo = 1
        systemPageNo = 1
        var params = home_page2_status_bar.layoutParams
        params.height = CommonUtils.getStatusBar(context!!)
        home_page2_status_bar.layoutParams = params

        mall_home_ptr_sv.mode = PullToRefreshBase.Mode.PULL_FROM_START
        mall_home_ptr_sv.setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<ScrollView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                systemPageNo = 1
                refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {}
        })
        mall_home_ptr_sv.setOnScrollToBottomListener {
            getIndexSystemTopics()
        }
        // The list sits inside the pull-to-refresh scroll view, so it does not scroll by itself
        mall_home_recommend_rv.layoutManager =
            object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                override fun canScrollVertically(): Boolean = false
            }
        val adapter = MhrRvAdapter(context!!)
        mall_home_recommend_rv.adapter = adapter
        mall_home_recommend_rv.isNestedScrollingEnabled = false
        mall_home_recommend_rv.setHasFixedSize(true)

        mall_home_search.setOnClickListener {
            startActivity(Intent(context, QueryIndexActivity::class.java))
        }
        shop_xuanze.setOnClickListener {
            startActivity(Intent(context, MallCategoryActivity::class.java))
        }
        yan.setOnClickListener {
            startActivity(Intent(context, Shop_yan::class.java))
        }
        bi.setOnClickListener {
            startActivity(Intent(context, Shop_bi::class.java))
        }
        mian.setOnClickListener {
            startActivity(Intent(context, Shop_mian::class.java))
        }
        xiong.setOnClickListener {
            startActivity(Intent(context, Shop_xiong::class.java))
        }
    }

    var msgListener: EMMessageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: MutableList<EMMessage>?) {}

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {}

        override fun onMessageRead(messages: MutableList<EMMessage>?) {}

        override fun onMessageDelivered(messages: MutableList<EMMessage>?) {}

        override fun onMessageRecalled(messages: MutableList<EMMessage>?) {}

        override fun onMessageChanged(message: EMMessage?, change: Any?) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
    }

    override fun refreshView() {
        isRefreshing = true
        systemPageNo = 1
        getIndexData()
        getIndexSystemTopics()
        unreadMessageCount = EMClient.getInstance().chatManager().unreadMessageCount
        if (CacheManager.getInstance().isLogin()
            && unreadMessageCount <= 0
            && CacheManager.getInstance().userInfo.id != null
        ) {
            onGet(
                "ym-message/message/getStatistics",
                mapOf("ownerId" to CacheManager.getInstance().userInfo.id),
                isShowLoading = false
            )
        }
    }


    //首页顶部请求
    private fun getIndexData() {
        onGet("ym-product/product/c/list/indexSellingList")
    }


    private fun getIndexSystemTopics() {
        val params = mapOf(
            "page" to systemPageNo.toString(),
            "size" to pageSize.toString(),
            "activityType" to "99"
        )
        onBody("ym-product/product/c/list/sellingListProduct", params, isShowLoading = false)
    }

    override fun onHttpSuccessResponse(url: String, result: Any?, reqCode: Int) {
        when (url) {
            "ym-message/message/getStatistics" -> if (result != null) {
                val countBean =
                    (result as JSONObject).toJavaObject(MessageUnreadBean::class.java)
                unreadMessageCount = EMClient.getInstance().chatManager().unreadMessageCount
            }
            "ym-product/product/c/list/indexSellingList" -> {
                setRefreshState(1)
                if (result == null) return
                val jsonObject = result as JSONObject
                val resultBean =
                    jsonObject.toJavaObject(MallHomeBean.ResultBean::class.java)
                val homeBean = jsonObject.toJavaObject(MallHomeBean::class.java)
                val vipListProduct = resultBean.vipListProduct

                if (resultBean.banners != null) {
                    val bannerList: MutableList<String> = ArrayList()
                    for (bean in resultBean.banners!!) {
                        bannerList.add(bean.imgUrl!!)
                    }
                    banner_view.setData(bannerList, 140);
                    banner_view.setDelayedTime(5000)
                    banner_view.start()
                    banner_view.setOnItemClickListener(object : BannerView1.onItemClickListener {
                        override fun onClick(position: Int) {
                            if (CollectionUtils.isEmpty(resultBean.banners)) return
                            val bannersBean = resultBean.banners!![position]
                            when (bannersBean.linkType) {
                                1 -> {

                                    val intent1 = Intent(activity, BaseWebActivity::class.java)
                                    intent1.putExtra("key_url", bannersBean.linkValue)
                                    intent1.putExtra("title", bannersBean.name)
                                    startActivity(intent1)
                                }
                                2, 14 -> {
                                    val objectLinkedTreeMap: LinkedTreeMap<String, Any?> =
                                        LinkedTreeMap()
                                    if (bannersBean.linkType == 2) {
                                        objectLinkedTreeMap["type"] = "1"
                                    } else {
                                        objectLinkedTreeMap["type"] = "2"
                                    }
                                    objectLinkedTreeMap["id"] = bannersBean.linkValue
                                    val intent = Intent(activity, BaseWebActivity::class.java)
                                    intent.putExtra(
                                        "key_url",
                                        "https://h5.example/#/specialTopic"
                                    )
                                    intent.putExtra("title", bannersBean.name)
                                    intent.putExtra("data", objectLinkedTreeMap as Serializable)
                                    startActivity(intent)
                                }
                                3 -> MBIntentHelper.startTo_MBNoteDetailActivity(
                                    activity,
                                    bannersBean.linkValue.toString()
                                )
                            }
                        }
                    })
                }
                shop_g.visibility = if (TextUtils.isEmpty(homeBean.couponCentre)) View.GONE else View.VISIBLE
                Glide.with(context!!).load(homeBean.couponCentre).into(shop_g);
                shop_g.setOnClickListener {
                    startActivity(Intent(context, DiscountCenter::class.java))
                }
                Glide.with(this)
                    .load("https://oss.example//ym/product/upload/cms/2019-07-03/47aeb80390e14f4899e017b386c6e28b.png")
                    .into(shop_ggg);
                shop_ggg.setOnClickListener {
                    startActivity(Intent(context, DiscountCenter::class.java))
                }
                if (vipListProduct == null) return
                if (!CollectionUtils.isEmpty(vipListProduct)) {
                    val linearLayoutManager = LinearLayoutManager(context)
                    linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    mall_home_new_people_rv.layoutManager = linearLayoutManager
                    mall_home_new_people_rv.adapter =
                        IhRvAdapter2(context!!, vipListProduct, 1)
                } else {
                    mh_rela_np.visibility = View.GONE
                    mall_home_new_people_rv.visibility = View.GONE
                }
            }
        }
    }

    override fun onHttpSuccessPageResponse(url: String, result: Any?, reqCode: Int, page: Int) {
        when (url) {
            "ym-product/product/c/list/sellingListProduct" -> {
                setRefreshState(0)
                if (page < systemPageNo) return
                systemPageNo = page
                if (result == null) {
                    onFailure("ym-product/product/c/list/sellingListProduct", "", "", 0);
                    return
                }
                val dataArray =
                    (result as JSONArray).toJavaList(MallRecommendBean.ResultBean::class.java)
                if (dataArray == null || dataArray.size < pageSize) {
                    topicPageNo = 1
                    getIndexSystemTopics()
                }
                if (systemPageNo == 1) {
                    addQueryDatas(dataArray)
                } else addQueryDatas(dataArray, false)
                systemPageNo++
            }
        }

    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        mall_home_ptr_sv.onRefreshComplete()
        if (url == "ym-product/product/c/list/sellingListProduct") {
            systemPageNo = 1
        }
    }

    fun addQueryDatas(dataArray: MutableList<MallRecommendBean.ResultBean>?) {
        addQueryDatas(dataArray, true)
    }

    fun addQueryDatas(
        dataArray: MutableList<MallRecommendBean.ResultBean>?,
        isClear: Boolean
    ) {
        val adapter = mall_home_recommend_rv.adapter as MhrRvAdapter
        adapter.addDatas(dataArray, isClear)
        val count = adapter.itemCount
    }


    override fun getContentViewID() = R.layout.fragment_mall_home

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MallHomeFragment.
         */
        fun newInstance(param1: String, param2: String): MallHomeFragment {
            val fragment = MallHomeFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    class MhrRvAdapter(val context: Context) :
        RecyclerView.Adapter<ViewHolder2>() {
        var progressDialog: Dialog? = null
        var datas: ArrayList<MallRecommendBean.ResultBean> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder2 =
            ViewHolder2(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.item_mall_home_recommend,
                        parent, false
                    )
            )

        override fun getItemCount() = datas.size

        override fun onBindViewHolder(holder: ViewHolder2?, position: Int) {
            holder?.let {
                if (position >= datas.size) return


                val itemView = it.itemView
                itemView.findViewById<TextView>(R.id.item_mhr_title).text =
                    datas[position].productName
                itemView.findViewById<TextView>(R.id.item_mhr_mess).text =
                    datas[position].hospitalName
                // Prices are shown without their decimal part
                if (datas[position].marketPrice != null) {
                    val marketPrice = datas[position].marketPrice!!
                    val dotIndex = marketPrice.indexOf(".")
                    itemView.findViewById<TextView>(R.id.item_mhr_money).text =
                        "¥" + if (dotIndex >= 0) marketPrice.substring(0, dotIndex) else marketPrice
                }
                if (datas[position].yanyiPrice != null) {
                    val yanyiPrice = datas[position].yanyiPrice!!
                    val dotIndex = yanyiPrice.indexOf(".")
                    itemView.findViewById<TextView>(R.id.item_mhr_price).text =
                        "¥" + if (dotIndex >= 0) yanyiPrice.substring(0, dotIndex) else yanyiPrice
                }
                itemView.findViewById<TextView>(R.id.item_mhr_money).paint.flags =
                    itemView.findViewById<TextView>(R.id.item_mhr_money).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.findViewById<TextView>(R.id.item_mhr_num).text = String.format(
                    itemView.context.getString(R.string.already), datas[position].currQuantity
                )
                Glide.with(itemView.context).load(datas[position].image)
                    .into(itemView.findViewById<ImageView>(R.id.item_mhr_img))
                it.itemView.setOnClickListener(MhrRvAdapterOnClickListener(it.itemView, this, position, it))
            }

        }

        fun addDatas(dataArray: List<MallRecommendBean.ResultBean>?, isClear: Boolean) {
            if (isClear) {
                datas.clear()
            }
            if (dataArray != null && dataArray.isNotEmpty()) {
                datas.addAll(dataArray)
            }
            notifyDataSetChanged()
        }
    }

    class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    class ViewHolder2(item: View) : RecyclerView.ViewHolder(item)

    class IhRvAdapter2(
        val mContext: Context,
        var list: List<MallHomeBean.ResultBean.VipListProductBean>,
        var activityType: Int
    ) :
        RecyclerView.Adapter<ViewHolder>() {
        var progressDialog: ProgressDialog? = null
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val holder: ViewHolder
            if (viewType == 0) {
                val view = View.inflate(mContext, R.layout.item_index_header_hsv, null)
                holder = ViewHolder(view)
            } else {
                val view = View.inflate(parent?.context, R.layout.item_ih_hsv_more, null)
                holder = ViewHolder(view)
            }
            return holder
        }

        override fun getItemCount(): Int {
            return list.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position < list.size) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val headSize = list.size
            val itemView = holder!!.itemView
            if (position < headSize) {
                Glide.with(mContext).load(list.get(position).image)
                    .into(itemView.findViewById<ImageView>(R.id.item_ih_hsv_img))
                itemView.findViewById<TextView>(R.id.item_ih_hsv_title).text =
                    list.get(position).productName
                itemView.findViewById<TextView>(R.id.item_ih_hsv_mess).text =
                    list.get(position).hospitalName
                itemView.findViewById<TextView>(R.id.item_ih_hsv_money).text =
                    "¥" + Math.round(list.get(position).yanyiPrice)
                itemView.findViewById<TextView>(R.id.item_ih_hsv_price).text =
                    "¥" + Math.round(list.get(position).marketPrice)
                itemView.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags = itemView.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.itemView.setOnClickListener(IhRvAdapter2ItemClickListener(itemView, this, position, holder))
            } else {
                itemView.setOnClickListener(IhRvAdapter2OnClickListener(this))
            }
        }
    }

    class IhRvAdapter(
        val mContext: Context,
        var list: List<MallHomeBean.ResultBean.VipListProductBean>,
        val activityType: Int
    ) :
        RecyclerView.Adapter<ViewHolder>() {
        var progressDialog: ProgressDialog? = null
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val holder: ViewHolder
            if (viewType == 0) {
                val view = View.inflate(mContext, R.layout.item_index_header_hsv, null)
                holder = ViewHolder(view)
            } else {
                val view = View.inflate(parent?.context, R.layout.item_ih_hsv_more, null)
                holder = ViewHolder(view)
            }
            return holder
        }

        override fun getItemCount(): Int {
            return list.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position < list.size) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val headSize = list.size
            val itemView = holder!!.itemView
            if (position < headSize) {
                Glide.with(mContext).load(list.get(position).image)
                    .into(itemView.findViewById<ImageView>(R.id.item_ih_hsv_img))
                itemView.findViewById<TextView>(R.id.item_ih_hsv_title).text =
                    list.get(position).productName
                itemView.findViewById<TextView>(R.id.item_ih_hsv_mess).text =
                    list.get(position).hospitalName
                itemView.findViewById<TextView>(R.id.item_ih_hsv_money).text =
                    "¥" + Math.round(list.get(position).yanyiPrice)
                itemView.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags = itemView.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                itemView.findViewById<TextView>(R.id.item_ih_hsv_price).text =
                    "¥" + Math.round(list.get(position).marketPrice)
                holder.itemView.setOnClickListener(IhRvAdapterItemClickListener(itemView, this, position, holder))
            } else {
                itemView.setOnClickListener(IhRvAdapterMoreClickListener(this))
            }
        }
    }


    private fun setRefreshState(done_index: Int) {
        if (isRefreshing) {
            booleanArray[done_index] = true
            if (booleanArray.all { it }) {
                mall_home_ptr_sv.onRefreshComplete()
                booleanArray.clear()
                booleanArray = arrayListOf(false, false)
                isRefreshing = false
            }
            return
        }
    }

    override fun onRefresh() {
        this.endRefresh()
    }


}

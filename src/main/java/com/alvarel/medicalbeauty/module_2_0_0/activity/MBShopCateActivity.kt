/*
 * Shows one shop category as a list of recommended doctors above a paged two-column product grid,
 * both fetched for the category id from the intent. onCreate reads the extras, then initViewUI
 * builds both adapters before initUIListener attaches click callbacks to them; in the reverse
 * order the null-safe assignments would be skipped silently. loadNetData resets paging and sends
 * the doctor request and the first product page through onBody. onHttpSuccessResponse routes
 * replies by URL, and pageNo_exclusiveRecommend is shared by the first load, pull-up paging and
 * that handler.
 */
package com.alvarel.medicalbeauty.module_2_0_0.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity
import com.alvarel.medicalbeauty.module.personalcenter.Doctors
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBShopCateDoctorRecommendAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBShopCateExclusiveRecommendAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseShopCateDoctorRecommendBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseShopCateExclusiveRecommendBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import java.io.Serializable

class MBShopCateActivity : HttpActivity() {
    /**
     * Sent in every request as a one-element categoryIds list; it stays null if the "MB_EXTRA"
     * extra is absent.
     */
    private var mbShopCateId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mbshop_cate)
        mbShopCateId = intent.getStringExtra("MB_EXTRA")
        val mbShopCateName = intent.getStringExtra("MB_EXTRA1")
        title_2.text = mbShopCateName
        initViewUI()
        initUIListener()
        loadNetData()
    }

    override fun onClickLeft() {
        super.onClickLeft()
        onBackPressed()
    }

    override fun initUIListener() {
        super.initUIListener()
        val mbShopCateMoreTv = findViewById<TextView>(R.id.mb_shopCate_more_tv)
        mbShopCateMoreTv.setOnClickListener { startActivity(Intent(this@MBShopCateActivity, Doctors::class.java)) }
        mbShopCateDoctorRecommendAdapter?.onItemClickListener = object : OnMBItemViewCallback<ResponseShopCateDoctorRecommendBean> {
            override fun onItemClick(itemBean: ResponseShopCateDoctorRecommendBean) {
                // The block runs only when userId is non-null; the extras then carry the raw
                // userId and hospitalId as strings, with "0" when hospitalId is null.
                itemBean.userId?.toInt()?.let {
                    showLoading()
                    val intent = Intent(this@MBShopCateActivity, DoctorDetailActivity::class.java)
                    intent.putExtra("doctor_id", (itemBean.userId ?: "0").toString())
                    intent.putExtra("hospital_id", (itemBean.hospitalId ?: "0").toString())
                    startActivity(intent)
                    dismissLoading()
                }
            }
        }
        val mbShopCateExclusiveRecommendRecyclerView = findViewById<PullToRefreshRecyclerView>(R.id.mb_shopCate_exclusiveRecommend_recyclerView)
        mbShopCateExclusiveRecommendRecyclerView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            // Pull-down is never triggered, because initViewUI sets the mode to PULL_FROM_END.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {}
            // Asks for the page held in pageNo_exclusiveRecommend, which the response handler
            // advances only after a non-empty page.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                requestExclusiveRecommendApi()
            }
        })
        mbShopCateExclusiveRecommendAdapter?.onItemClickCallback = object : OnMBItemViewCallback<ResponseShopCateExclusiveRecommendBean> {
            override fun onItemClick(itemBean: ResponseShopCateExclusiveRecommendBean) {
                showLoading()
                // Product details are fetched first, so the details screen receives a ready result
                // object instead of just an id.
                HttpUtils.httpPost("ym-product/product/c/getProductDetail", mapOf("productId" to itemBean.id.toString(), "activityType" to "99"), object : HttpCallback {
                    override fun onResponse(url: String, any: Any) {
                        dismissLoading()
                        val bean = (any as JSONObject).toJavaObject(CommodityDetailsBean::class.java)
                        val intent = Intent(this@MBShopCateActivity, CommodityDetailsActivity::class.java)
                        intent.putExtra("CommodityDetails", bean.result as Serializable?)
                        // A null result means the details could not be loaded, so a toast is shown
                        // and no screen opens.
                        if (bean.result != null)
                            startActivity(intent)
                        else
                            Toast.makeText(this@MBShopCateActivity, "加载失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(url: String, errorCode: String, errorMsg: String) {
                        dismissLoading()
                        showToast(errorMsg)
                    }
                })
            }
        }
    }

    private var pageNo_exclusiveRecommend = 1 //专属推荐

    override fun loadNetData() {
        super.loadNetData()
        // Reset before each full load so the product grid restarts at page 1. Clearing mList does
        // nothing when the adapter list is still null; the first reply then assigns it.
        pageNo_exclusiveRecommend = 1
        mbShopCateExclusiveRecommendAdapter?.mList?.clear()

        try {
            val params = HashMap<String, Any?>()
            params["categoryIds"] = arrayListOf(mbShopCateId)
            params["page"] = pageNo_exclusiveRecommend
            params["size"] = 20
            // The doctor list reuses the product paging parameters, but only page 1 is ever
            // requested for it.
            onBody("ym-product/product/c/list/v1.5/client/getDoctorVosByCategoryId", params)

            // Sent right after the doctor request; the two replies may arrive in either order
            // because they are told apart by URL, not by arrival.
            requestExclusiveRecommendApi()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestExclusiveRecommendApi() {
        val params = HashMap<String, Any?>()
        params["categoryIds"] = arrayListOf(mbShopCateId)
        params["page"] = pageNo_exclusiveRecommend
        params["size"] = 20
        onBody("ym-product/product/c/list/v1.5/client/getProductVosByCategoryId", params)
    }

    override fun initViewUI() {
        super.initViewUI()

        val mbShopCateExclusiveRecommendRecyclerView = findViewById<PullToRefreshRecyclerView>(R.id.mb_shopCate_exclusiveRecommend_recyclerView)
        mbShopCateExclusiveRecommendRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_END


        mbShopCateDoctorRecommendAdapter = MBShopCateDoctorRecommendAdapter().apply {
            context = this@MBShopCateActivity
        }
        val mbShopCateDoctorRecommendRecyclerView = findViewById<RecyclerView>(R.id.mb_shopCate_doctorRecommend_recyclerView)
        mbShopCateDoctorRecommendRecyclerView.adapter = mbShopCateDoctorRecommendAdapter

        mbShopCateExclusiveRecommendRecyclerView.refreshableView.apply {
            // The grid uses two columns. canScrollVertically is forced to true so the inner
            // RecyclerView keeps scrolling inside the pull-to-refresh wrapper.
            layoutManager = object : GridLayoutManager(this@MBShopCateActivity, 2) {
                override fun canScrollVertically(): Boolean {
                    return true
                }
            }
        }
        mbShopCateExclusiveRecommendAdapter = MBShopCateExclusiveRecommendAdapter().apply {
            mContext = this@MBShopCateActivity
        }
        mbShopCateExclusiveRecommendRecyclerView.refreshableView.adapter = mbShopCateExclusiveRecommendAdapter
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // Runs for every reply, including the doctor list, so the pull-up indicator always stops;
        // the product branch calls it again.
        refreshComplete()
        when (url) {
            "ym-product/product/c/list/v1.5/client/getProductVosByCategoryId" -> {
                refreshComplete()
                Logger.i("专属推荐---refreshComplete--any=$any")
                // A payload that is not a JSON array is ignored: the list is left unchanged and
                // the page is not advanced.
                if (any is JSONArray) {
                    val list = any.toJavaList(ResponseShopCateExclusiveRecommendBean::class.java)
                    Logger.i("专属推荐---listSize=${list.size}")
                    setExclusiveRecommendData(list)
                    // Example: page 1 returns 20 items, so the page becomes 2 and the next pull-up
                    // asks for page 2. An empty page leaves the number unchanged, so pulling again
                    // re-sends the same request.
                    if (list.isNotEmpty()) {
                        pageNo_exclusiveRecommend++
                    } else {
                        showToast("已加载全部")
                    }
                }
            }
            "ym-product/product/c/list/v1.5/client/getDoctorVosByCategoryId" -> {
                if (any is JSONArray) {
                    val list = any.toJavaList(ResponseShopCateDoctorRecommendBean::class.java)
                    setDoctorRecommendData(list)
                }
            }
        }

    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Stops the pull-up indicator on an error; the page number is unchanged, so the next
        // pull-up retries the same page.
        refreshComplete()
    }

    private fun refreshComplete() {
        val mbShopCateExclusiveRecommendRecyclerView = findViewById<PullToRefreshRecyclerView>(R.id.mb_shopCate_exclusiveRecommend_recyclerView)
        mbShopCateExclusiveRecommendRecyclerView.onRefreshComplete()
    }

    private fun setDoctorRecommendData(list: List<ResponseShopCateDoctorRecommendBean>) {
        // Replaces the whole doctor list, because it is loaded once and never paged.
        mbShopCateDoctorRecommendAdapter?.list = list
    }

    private fun setExclusiveRecommendData(list: MutableList<ResponseShopCateExclusiveRecommendBean>) {
        mbShopCateExclusiveRecommendAdapter?.apply {
            // On the first reply the adapter takes the parsed list itself; later pages are
            // appended to it, so 20 items followed by 20 more give 40 rows.
            if (mList == null) {
                mList = list
            } else {
                mList?.addAll(list)
            }
            // Redraws the whole grid because appended rows are not tracked by position.
            notifyDataSetChanged()
        }
    }

    //推荐医生
    private var mbShopCateDoctorRecommendAdapter: MBShopCateDoctorRecommendAdapter? = null

    //专属推荐
    private var mbShopCateExclusiveRecommendAdapter: MBShopCateExclusiveRecommendAdapter? = null
}

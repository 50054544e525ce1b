/*
 * Confirms an order for one product spec. It reads the product details and a spec index from the
 * launching intent and fills the summary views. It then requests the coupons that may be used and
 * preselects the first one if the rounded deposit meets its threshold. On "pay now" it checks the
 * phone number and login, posts the order, and opens the payment screen with the result. The
 * coupon choice lives in couponId and uniqueCode, set either by the preselection or by the
 * adapter's setSelectedNum callback, and shouldPay and pay must already be set by initData before
 * any coupon arithmetic runs.
 */
package com.alvarel.medicalbeauty.module.mall.orderverify

import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.bean.InsertOrderQBean
import com.alvarel.medicalbeauty.bean.MallDetailDiscountBean
import com.alvarel.medicalbeauty.bean.OrderAffirmBean
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.mall.orderpay.OrderPayActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils

class OrderVerifyActivity : HttpActivity(), OrderVerifyAdapter.OnClickListener {
    /**
     * Stays null until the coupon response arrives, and setSelectedNum indexes into it without a
     * check, so adapter clicks rely on the list having been loaded.
     */
    var discounts: List<MallDetailDiscountBean>? = null
    /**
     * Zero means no coupon, and only a non-zero id is put into the order body.
     */
    private var couponId = 0
    /**
     * Stays empty until a coupon is chosen, and is sent in the order body either way.
     */
    private var uniqueCode = ""
    private var pay = 0
    /**
     * Index into bean.specis, taken from the intent and defaulting to 0.
     */
    private var mPosition = 0
    /**
     * 应付金额
     */
    private var shouldPay = 0
    private var adapter: OrderVerifyAdapter? = null
    /**
     * Shows the chosen coupon's threshold and value, lowers the shown payable amount by its face
     * value with a floor of 0, and records it for the order. Example: shouldPay 100 with faceValue
     * 30 shows 70, and faceValue 150 shows 0. The threshold is not rechecked here.
     */
    override fun setSelectedNum(num: Int) {
        findViewById<TextView>(R.id.order_verify_discounts_right).setText("满" + discounts!![num].orderAmountMin + "减" + discounts!![num].faceValue)
        if (shouldPay - discounts!![num].faceValue < 0) {
            findViewById<TextView>(R.id.order_verify_pay_now_money).setText(Html.fromHtml(getString(R.string.payed_price) + "<font color='#FF697E'> <big>0</big></font>"))
        } else {
            findViewById<TextView>(R.id.order_verify_pay_now_money).setText(Html.fromHtml(getString(R.string.payed_price) + "<font color='#FF697E'> <big>" + (shouldPay - discounts!![num].faceValue) + "</big></font>"))
        }
        couponId = discounts!![num].id
        // The !! throws if the chosen coupon has no uniqueCode.
        uniqueCode = discounts!![num].uniqueCode!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_verify)
        title_2.setText("商品订单确认")
        initData()
    }

    fun initData() {
        // The cast throws if the "result" extra is missing or of another type.
        val bean = intent.getSerializableExtra("result") as CommodityDetailsBean.ResultBean
        mPosition = intent.getIntExtra("mPosition", 0)
        Glide.with(this).load(bean.specis!![mPosition].image).into(findViewById<View>(R.id.order_verify_title_img) as ImageView)
        findViewById<TextView>(R.id.order_verify_title_name).setText(bean.productName)
        findViewById<TextView>(R.id.order_verify_title_hospital).setText(bean.doctorInfoVo!!.hospitalName)
        findViewById<TextView>(R.id.order_verify_title_count).setText(bean.specis!![mPosition].speciName)
        // Deposit and balance are shown rounded to whole units, so 99.5 displays as 100.
        findViewById<TextView>(R.id.order_verify_money_right).text = getString(R.string.rmb) + Math.round(bean.specis!![mPosition].frontMoney)
        findViewById<TextView>(R.id.order_verify_pay_right).text = getString(R.string.rmb) + Math.round(bean.specis!![mPosition].restMoney)
        findViewById<EditText>(R.id.order_verify_phone_right).setText(CacheManager.getInstance().phone)
        findViewById<TextView>(R.id.order_verify_pay_now_money).setText(Html.fromHtml(getString(R.string.payed_price) + "<font color='#FF697E'> <big>" + Math.round(bean.specis!![mPosition].frontMoney) + "</big></font>"))
        // The rounded deposit is the base that every coupon deduction is subtracted from.
        shouldPay = Math.round(bean.specis!![mPosition].frontMoney).toInt()
        // The checks run in order: empty phone, then phone format, then login, and each failure
        // stops the submission.
        findViewById<TextView>(R.id.order_verify_pay_now).setOnClickListener { v: View? ->
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.order_verify_phone_right).text.toString())) {
                showToast("请输入联系电话")
                return@setOnClickListener
            }
            if (!CommonUtils.isPhone(findViewById<EditText>(R.id.order_verify_phone_right).text.toString())) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            if (CacheManager.getInstance().isLogin) {
                val bodyData = InsertOrderQBean()
                bodyData.userPhone = findViewById<EditText>(R.id.order_verify_phone_right).text.toString()
                // A coupon id of 0 is left unset, so no coupon is sent.
                if (couponId != 0) bodyData.couponId = couponId
                bodyData.uniqueCode = uniqueCode
                val productBean = InsertOrderQBean.ProductBean()
                // Always orders a single unit of the selected spec.
                productBean.count = 1
                productBean.name = bean.productName
                productBean.productId = bean.specis!![mPosition].id
                productBean.type = 2
                productBean.activityId = bean.specis!![mPosition].activityId
                bodyData.product = listOf(productBean)
                // The created order is handled in the insertOrder branch of onHttpSuccessResponse.
                onBody("ym-order/order/insertOrder", bodyData)
            } else {
                Toast.makeText(this@OrderVerifyActivity, "请先登录", Toast.LENGTH_SHORT).show()
                // Nothing is submitted here, so the user must tap again after logging in.
                startActivity(Intent(this@OrderVerifyActivity, LoginActivity::class.java))
            }
        }
        // Holds the same rounded deposit as shouldPay and is used for the coupon threshold check.
        pay = Math.round(bean.specis!![mPosition].frontMoney).toInt()
        adapter = OrderVerifyAdapter(this, Math.round(bean.specis!![mPosition].frontMoney).toInt())
        var manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.order_verify_discounts_rv).layoutManager = manager
        findViewById<RecyclerView>(R.id.order_verify_discounts_rv).adapter = adapter
        // Coupons are looked up by the product's category and the spec's productId, while the
        // order itself uses the spec's id.
        onBody("ym-coupon/coupon/mayUseCoupons", mapOf(
                "productCategory" to bean.categoryId,
                "productId" to bean.specis!![mPosition].productId))
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-coupon/coupon/mayUseCoupons" -> {
                if (any == null) return
                // The raw JSONArray is converted to coupon beans and cached for later selection.
                discounts = (any as JSONArray).toJavaList(MallDetailDiscountBean::class.java)
                if (!CollectionUtils.isEmpty(discounts)) {
                    findViewById<Group>(R.id.order_verify_discounts_group).visibility = View.VISIBLE
                    // Only the first coupon is applied automatically, and only if the deposit
                    // meets its minimum. With pay 100 and orderAmountMin 200, nothing is applied,
                    // but the group and list are still shown.
                    if (pay >= discounts!![0].orderAmountMin) {
                        findViewById<TextView>(R.id.order_verify_discounts_right).setText("满" + discounts!![0].orderAmountMin + "减" + discounts!![0].faceValue)
                        if (shouldPay - discounts!![0].faceValue < 0) {
                            findViewById<TextView>(R.id.order_verify_pay_now_money).setText(Html.fromHtml(getString(R.string.payed_price) + "<font color='#FF697E'> <big>0</big></font>"))
                        } else {
                            findViewById<TextView>(R.id.order_verify_pay_now_money).setText(Html.fromHtml(getString(R.string.payed_price) + "<font color='#FF697E'> <big>" + (shouldPay - discounts!![0].faceValue) + "</big></font>"))
                        }
                        couponId = discounts!![0].id
                        uniqueCode = discounts!![0].uniqueCode!!
                    }
                    adapter!!.addDatas(discounts, true)
                }
            }
            "ym-order/order/insertOrder" -> {
                if (any == null) return
                // A null payload ends silently and the screen stays open.
                val bean = (any as JSONObject).toJavaObject(OrderAffirmBean.ResultBean::class.java)
                val intent = Intent(this@OrderVerifyActivity, OrderPayActivity::class.java)
                intent.putExtra("orderCode", bean.orderCode)
                intent.putExtra("payPrice", bean.payPrice)
                // Takes the first product's short name and throws if productList is null or empty.
                intent.putExtra("productName", bean.productList!![0].shortName)
                startActivity(intent)
            }
        }
    }
}

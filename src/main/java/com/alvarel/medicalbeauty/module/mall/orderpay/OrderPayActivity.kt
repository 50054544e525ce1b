/*
 * Takes an order's code, price and product name from the launching intent and lets the user pay it
 * through one of two payment types, picked with two check boxes that exclude each other. The pay
 * button posts the order to the gateway endpoint, and onResponse parses the reply according to the
 * productNo sent with that request: 1010 builds and sends a WeChat PayReq, while 1011 stores
 * payInfo and runs the Alipay PayTask on a worker thread. That thread hands its result back to
 * mHandler. On status "9000" the handler posts a sign check, and a successful sign check opens
 * HomeActivity and finishes this screen.
 */
package com.alvarel.medicalbeauty.module.mall.orderpay

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.OrderPayBean
import com.alvarel.medicalbeauty.bean.OrderPayBean2
import com.alvarel.medicalbeauty.bean.PayResult
import com.alvarel.medicalbeauty.home.HomeActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_order_pay.*

class OrderPayActivity : HttpActivity() {
    // These three are read from intent extras in initView and sent unchanged in the gateway
    // request, so a missing extra is sent as null.
    private var orderCode: String? = null
    private var payPrice: String? = null
    private var productName: String? = null
    // Follows the check boxes: set to 1010 or 1011 only by their listeners, and reset to 1011 in
    // initView.
    var productNo: Int = 1011 //1010微信，1011支付宝
    // Created in onCreate; wXPay dereferences it with !!, so it must not run before onCreate.
    var msgApi: IWXAPI? = null
    private val PERMISSIONS_REQUEST_CODE = 1002
    private val SDK_PAY_FLAG = 1
    // Written in onResponse just before aliPay() starts, then read by the worker thread's payV2
    // call.
    var payInfo: String = ""
    // The productNo sent with the latest gateway request.
    private var requestedProductNo: Int = 1011

    // Handler() binds to the looper of the thread that builds the activity, which is the main
    // thread, so the Alipay result is handled where the UI and network helpers can be used.
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // payV2 returns a Map<String, String>; the unchecked cast relies on aliPay
                    // always putting that map in obj.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    // Only a status of "9000" posts the raw result string to the sign-check
                    // endpoint, whose callbacks below decide the outcome; every other status shows
                    // the SDK's memo in an alert.
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        onPost("ym-pay/pay/paymentCenter/aliPaySignCheck", mapOf("jsonData" to payResult.result))
                        Log.i("alipay", payResult.toString())
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showAlert(this@OrderPayActivity, "支付失败：" + payResult.memo)
                    }
                }
                else -> {}

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_pay)
        title_2.text = "支付订单"

        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)

        // The permission request does not wait for an answer, and the rest of setup continues
        // whatever the user decides.
        requestPermission()

        initView()

        initData()
    }


    /**
     * 初始化页面
     */
    fun initView() {
        orderCode = intent.getStringExtra("orderCode")

        payPrice = intent.getStringExtra("payPrice")

        productName = intent.getStringExtra("productName")

        // Kotlin string concatenation turns a null price into "null", so a missing extra shows the
        // rmb prefix followed by "null".
        order_pay_money_right.text = resources.getString(R.string.rmb) + payPrice

        // Forces the default to the second payment type, whatever state the layout gives the check
        // boxes.
        productNo = 1011
    }

    /**
     * 初始化数据
     */
    fun initData() {
        // Each tap sends a new gateway request using the productNo selected at that moment.
        order_pay_btn.setOnClickListener {
            getPayInfo_2()
        }

        // Unchecking the other box fires its listener with isChecked false, which does nothing, so
        // the two listeners never bounce back and forth.
        order_pay_we_chat_check.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                order_pay_ali_pay_check.isChecked = false
                productNo = 1010
            }
        }
        order_pay_ali_pay_check.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                order_pay_we_chat_check.isChecked = false
                productNo = 1011
            }
        }
        // The rows only check their box; the listener above then updates productNo. Checking a box
        // that is already checked fires no listener.
        op_wx.setOnClickListener {
            order_pay_we_chat_check.isChecked = true
        }
        op_ali.setOnClickListener {
            order_pay_ali_pay_check.isChecked = true
        }
    }


    /**
     * 请求获取支付信息
     */
    private fun getPayInfo_2() {
        // Records the type being requested, so a switch of check box while the request is in
        // flight does not change how the reply is parsed.
        requestedProductNo = productNo
        onPost("ym-pay/pay/paymentCenter/gateway", mapOf(
            "orderNo" to orderCode,
            "payMoney" to payPrice,
            "productName" to productName,
            "productNo" to productNo,
            "userId" to CacheManager.getInstance().getUserInfo().id
        ))
    }


    /**
     * 调起支付宝接口支付
     */
    private fun aliPay() {
        // payV2 blocks until the payment UI returns, so it runs on a new thread and reports back
        // through mHandler instead of touching views.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val aliPay = PayTask(this)
            // 调用支付接口，获取支付结果
            val result = aliPay.payV2(payInfo, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(payRunnable).start()
    }

    /**
     * 微信支付
     */
    private fun wXPay(orderPay: OrderPayBean2) {
        // The app is registered with the appid from the response before sendReq; any missing
        // payInfo field throws at its !!.
        msgApi!!.registerApp(orderPay.payInfo!!.appid)
        val req = PayReq()
        req.appId = orderPay.payInfo!!.appid
        req.partnerId = orderPay.payInfo!!.partnerid
        req.prepayId = orderPay.payInfo!!.prepayid
        // This package value is fixed and is not taken from the response.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = orderPay.payInfo!!.noncestr
        req.timeStamp = orderPay.payInfo!!.timestamp
        req.sign = orderPay.payInfo!!.sign
        // The WeChat payment result is not delivered to this activity.
        msgApi!!.sendReq(req)
    }

    /**
     * 接口返回结果处理
     */
    override fun onResponse(url: String, any: Any, reqCode: Int) {
        super.onResponse(url, any, reqCode)
        when (url) {
            "ym-pay/pay/paymentCenter/gateway" -> {
                // requestedProductNo holds the value sent with the gateway request, so the body
                // is parsed as the bean of that payment type.
                when (requestedProductNo) {
                    1010 -> {
                        // The reply body must be a fastjson JSONObject; any other type throws
                        // ClassCastException in every branch.
                        wXPay((any as JSONObject).toJavaObject(OrderPayBean2::class.java))
                    }
                    1011 -> {
                        payInfo = (any as JSONObject).toJavaObject(OrderPayBean::class.java).payInfo!!
                        aliPay()
                    }
                    else -> {
                        // Reached only when requestedProductNo is neither 1010 nor 1011; the
                        // server's appMsg is shown instead of starting a payment.
                        showToast((any as JSONObject).toJavaObject(OrderPayBean::class.java).appMsg!!)
                    }
                }
            }
        }
    }

    /**
     * success回调
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-pay/pay/paymentCenter/aliPaySignCheck" -> {
                showToast("支付成功")
                // Starting HomeActivity and then finishing takes the pay screen off the back stack
                // once the sign check succeeds.
                startActivity(Intent(this, HomeActivity::class.java))
                this.finish()
            }
        }
    }


    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-pay/pay/paymentCenter/aliPaySignCheck" -> {
                // A failed sign check only shows a message; the user stays on this screen and may
                // pay again.
                showToast("支付失败，请检查您的支付环境是否安全")
            }
            "ym-pay/pay/paymentCenter/gateway" -> {
                // Gateway errors show the server's own message.
                showToast(errorMsg)
            }
            else -> {
            }
        }
    }

    /**
     * 请求权限
     */
    private fun requestPermission() {
        // If either permission is missing, both are requested together under
        // PERMISSIONS_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
            //权限还没有获取到
            //参数分别为 上下文，权限名称，权限请求码
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PERMISSIONS_REQUEST_CODE)
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CODE -> {
                //请求权限的返回
                //当 grantResults 数组为空的时候，说明请求被取消了
                if (grantResults.isNotEmpty()) {
                    grantResults.any { it == PackageManager.PERMISSION_DENIED }.run {
                        if (this) {
                            //有权限没有通过
                        }
                    }
                }
            }
        }
    }

    /**
     * Alert message
     *
     * @param ctx
     * @param info
     */
    private fun showAlert(ctx: Context, info: String) {
        // Passes a null listener, so the dialog closes with no callback.
        showAlert(ctx, info, null)
    }

    /**
     * Display alert information
     *
     * @param ctx
     * @param info
     * @param listener The listener is called back when alertdialog disappeared
     */
    private fun showAlert(ctx: Context, info: String, listener: DialogInterface.OnDismissListener?) {
        // A null click listener on the confirm button simply dismisses the dialog, which then
        // calls the dismiss listener when one is given.
        AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(listener)
                .show()
    }

}

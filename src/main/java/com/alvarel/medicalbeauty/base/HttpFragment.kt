/*
 * Base fragment that sends POST, body and GET requests through the shared Retrofit service with
 * the cached token, and shows the host activity's loading indicator while they run. Each request's
 * Disposable is kept so that onDestroy can cancel all of them. Replies reach onResponse, which
 * parses them into BasePageResp and branches on the app code: "00000" goes to the success
 * callbacks, "02019" opens LoginActivity, and any other code goes to onFailure. Subclasses
 * override the empty success callbacks to use the results, and the host activity must be an
 * HttpActivity.
 */
package com.alvarel.medicalbeauty.base

import android.content.Intent

import com.cyvemex.silolib.base.BaseFragment
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.http.response.BasePageResp
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.JsonUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.disposables.Disposable

import org.json.JSONObject

/**
 * 网络请求统一处理
 */
abstract class HttpFragment : BaseFragment(), HttpListener {

    /**
     * Holds every request started here. Entries are never removed, so the list grows for the
     * fragment's whole life and is cleared only by disposal in onDestroy.
     */
    private val requestList = ArrayList<Disposable>()

    /**
     * Casts the host to HttpActivity, so a host of any other type throws ClassCastException. A
     * detached fragment, whose activity is null, is skipped.
     */
    fun showLoading() {
        if (activity != null) {
            (activity as HttpActivity).showLoading()
        }
    }

    fun dismissLoading() {
        if (activity != null) {
            (activity as HttpActivity).dismissLoading()
        }
    }

    fun isLogin(): Boolean {
        return MBIntentHelper.isLogin(activity)
    }
    /**
     * The JvmName keeps this property's getter from clashing with the isLogin() method on the JVM.
     */
    val isLogin: Boolean @JvmName("isLoginNow") get() = isLogin()


    /**
     * POST请求
     * 参数JSON格式
     */
    override fun onPost(url: String, any: Any, reqCode: Int) {
        // Flattens the params into string values. A Map or JSONObject is copied key by key with
        // getString, so non-string values become their text (for example {"id": 3} sends "3"). Any
        // other type sends no params.
        val tmp = HashMap<String, String>()

        if (any is Map<*, *>) {
            val jsonObj = JSONObject(any)
            for (p in jsonObj.keys()) {
                tmp[p] = jsonObj.getString(p)
            }
        } else if (any is JSONObject) {
            for (p in any.keys()) {
                tmp[p] = any.getString(p)
            }
        }
        showLoading()

        Logger.i("fragment---http---request---onPost---url=$url,params=$any")

        // The request is handed to HttpUtils.http with this fragment as its HttpListener, together
        // with the reqCode that the callbacks echo back.
        requestList.add(HttpUtils.http(url, RetrofitManager.getInstance().getRetrofitService().post(CacheManager.getInstance().token, url, tmp), reqCode, this))
    }

    /**
     * BODY请求
     * 参数JSON格式
     */
    override fun onBody(url: String, any: Any, reqCode: Int) {
        onBody(url, any, reqCode, true)
    }

    /**
     * Unlike onPost, this sends any as the body unchanged, with no flattening. The loading
     * indicator can be suppressed for background requests.
     */
    fun onBody(url: String = "", any: Any = emptyMap<String, Any>(), reqCode: Int = 0, isShowLoading: Boolean = true) {
        if (isShowLoading) {
            showLoading()
        }
        Logger.i("fragment---http---request---onBody---url=$url,params=$any")
        requestList.add(HttpUtils.http(url, RetrofitManager.getInstance().getRetrofitService().body(CacheManager.getInstance().token, url, any), reqCode, this))
    }

    /**
     * GET请求
     * 参数JSON格式
     */
    override fun onGet(url: String, any: Any, reqCode: Int) {
        onGet(url, any, reqCode, true)
    }

    fun onGet(url: String = "", any: Any = emptyMap<String, Any>(), reqCode: Int = 0, isShowLoading: Boolean = true) {
        val tmp = HashMap<String, String>()
        // This is an unchecked cast, so any must be a Map. A JSONObject, which onPost accepts,
        // throws ClassCastException here.
        val jsonObj = JSONObject(any as Map<*, *>)
        for (p in jsonObj.keys()) {
            tmp[p] = jsonObj.getString(p)
        }
        if (isShowLoading) {
            showLoading()
        }

        Logger.i("fragment---http---request---onGet---url=$url,params=$any")
        requestList.add(HttpUtils.http(url, RetrofitManager.getInstance().getRetrofitService().get(CacheManager.getInstance().token, url, tmp), reqCode, this))

    }

    /**
     * Loading is dismissed first, so every branch below leaves the indicator hidden.
     */
    override fun onResponse(url: String, any: Any, reqCode: Int) {
        dismissLoading()

        Logger.i("fragment---http---responseAll---url=$url,response=$any")

        // The response Map is turned back into JSON text and parsed into BasePageResp. A non-Map
        // response throws, and a null parse result throws at resp!!.
        val jsonObj = JSONObject(any as Map<*, *>).toString()
        val resp = JsonUtils.toObject(jsonObj, BasePageResp::class.java)

        Logger.i("fragment---http---response---onResponse---url=" + url + ",appCode=" + resp!!.appCode + ",result=" + any)

        when (resp.appCode) {
            "00000" //成功
            -> {
                // For a paged reply with page > 0, both callbacks fire, the page callback first.
                // With page 0 or no page, only onHttpSuccessResponse runs.
                if (resp.page != null && resp.page!!.page > 0) {
                    Logger.i("fragment---http---response---onHttpSuccessPageResponse---page=" + resp.page!!.page)
                    onHttpSuccessPageResponse(url, resp.result, reqCode, resp.page!!.page)
                }
                onHttpSuccessResponse(url, resp.result, reqCode)
            }
            "02019"//未登陆
            -> {
                Logger.i("fragment---http---response---notLogin")
                // A not-logged-in reply opens the login screen and calls no failure callback.
                startActivity(Intent(context, LoginActivity::class.java))
            }
            else -> {
                Logger.e("fragment---http---response---fail---onFailure---url=" + url + ",result=" + any)
                onFailure(url, resp.appCode, resp.appMsg, reqCode)
            }
        }// other 失败
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {}

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {}

    /**
     * A DNS failure message shows a generic no-network toast. The literal message "null" and the
     * HTTP 429 message show nothing. Any other message is shown as it is.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        dismissLoading()
        Logger.e("http---response---fail---url===$url,errorCode=$errorCode,errorMsg=$errorMsg")

        if (errorMsg.contains("No address associated with hostname")) {
            showToast("无网络连接，请检查你的网络")
        } else if (errorMsg == "null") {
        } else if ("HTTP 429 Too Many Requests" != errorMsg) {
            showToast(errorMsg)
        }
    }

    override fun onResume() {
        super.onResume()
        // Umeng page tracking uses the concrete subclass name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(javaClass.name)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every request this fragment started, including ones that have already finished.
        for (disposable in requestList) {
            disposable.dispose()
        }
    }


    /**
     * POST请求
     * 参数JSON格式
     */
    override fun onPost(url: String) {
        // These convenience overloads default to empty params and reqCode 0.
        onPost(url, emptyMap<String, Any>(), 0)
    }

    override fun onPost(url: String, any: Any) {
        onPost(url, any, 0)
    }

    /**
     * BODY请求
     * 参数JSON格式
     */
    override fun onBody(url: String, any: Any) {
        onBody(url, any, 0)
    }

    /**
     * GET请求
     * 参数JSON格式
     */
    override fun onGet(url: String) {
        onGet(url, emptyMap<String, Any>(), 0)
    }

    override fun onGet(url: String, any: Any) {
        onGet(url, any, 0)
    }

}

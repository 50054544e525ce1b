/*
 * Hosts a WebView page inside a fragment and builds its final URL by merging the URL's own query
 * with caller parameters and the cached login token. setParam stores the URL and parameters and
 * loads at once if the view exists; otherwise refreshView later configures the WebView on first
 * use and calls loadUrl, which goes through getFinalUrl and getQueryStr. The isLoad flag links
 * these two paths. Page JavaScript calls the shared jsObj, which posts a message to the fragment's
 * handler. onMsgRec reads a JSON string from a message and opens the comment or login screen.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.note.NoteCommentActivity
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.util.CacheManager

import java.net.URL

import org.json.JSONObject

class WebFragment : RefreshFragment() {
    private var httpUrl: String? = null
    /**
     * Becomes true only once loadUrl actually issues a request. Until then, refreshView repeats
     * the WebView setup and setParam always loads.
     */
    private var isLoad = false
    private var isNeedReload = false
    private var param: Map<String, String>? = null

    override fun getContentViewID(): Int {
        return R.layout.fragment_web
    }

    override fun initView() {
        isLoad = false
        // Retry from the error view hides the error and reloads the same final URL, rebuilt with
        // the current token.
        view!!.findViewById<ErrorView>(R.id.error_view).onReloadListener = object :
            ErrorView.OnReloadListener {
            override fun onReload() {
                view!!.findViewById<ErrorView>(R.id.error_view).showContent()
                loadUrl()
            }
        }
    }

    override fun onMsgRec(msg: Message) {
        super.onMsgRec(msg)
        // Expects msg.obj to be a JSON string. A non-string obj or invalid JSON throws here.
        val data = msg.obj as String
        val jsonO = JSONObject(data)
        if (CacheManager.getInstance().isLogin) {
            startActivity(
                Intent(activity, NoteCommentActivity
                ::class.java).putExtra(
                    "data",
                    jsonO.optString("id")
                )
            )
        } else {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    override fun refreshView() {
        // Setup runs only while nothing has loaded yet. If httpUrl is blank, loadUrl returns
        // without setting isLoad, so the next refreshView repeats this block.
        if (view!!.findViewById<WebView>(R.id.webview) == null)
            return
        if (!isLoad) {
            val webView = view!!.findViewById<WebView>(R.id.webview)
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            webSettings.allowFileAccess = true
            webSettings.builtInZoomControls = false// 不显示缩放控件
            webSettings.setSupportZoom(true)// 可以缩放
            webSettings.useWideViewPort = true// 使用宽视口
            webSettings.loadWithOverviewMode = true
            webSettings.setAppCacheEnabled(true)
            webSettings.domStorageEnabled = true
            webSettings.databaseEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            webSettings.userAgentString = "sxyy, android"
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // A null URL is consumed, so the WebView does nothing.
                    if (null == url) {
                        return true
                    }
                    if (url.startsWith("tel:")) {
                        // Rebuilds the same tel: URI and hands it to the dialer instead of letting
                        // the WebView navigate.
                        val call = url.substring(4)
                        val uri = Uri.parse("tel:$call")
                        //调起系统手机拔号页面
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        return true
                    }
                    // Only http and https links stay in the WebView (returning false). Any other
                    // scheme is swallowed.
                    if (url.startsWith("http") || url.startsWith(
                            "https"
                        )
                    ) {
                        return false
                    }
                    return true
                }

                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // Every certificate error cancels the load, so such pages never display.
                    handler.cancel()
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // requireView throws once the fragment's view is gone, and progress callbacks
                    // can still arrive after that point, so the exception is caught here.
                    try {
                        requireView().findViewById<ProgressBar>(R.id.web_progressbar).progress = newProgress
                        if (newProgress < 100) {
                            if (requireView().findViewById<ProgressBar>(R.id.web_progressbar).visibility != View.VISIBLE) {
                                requireView().findViewById<ProgressBar>(R.id.web_progressbar).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            requireView().findViewById<ProgressBar>(R.id.web_progressbar).visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // isAdded guards getString, which needs an attached context.
                    if (isAdded) {
                        if (title == null || title.isBlank())
                            return
                        // The page title is the only error signal here. Any title containing 404,
                        // 500, Error or the app's load-error text switches to the no-network view.
                        if (title.contains("404") || title.contains("500") || title.contains(
                                "Error"
                            ) || title.contains(
                                getString(R.string.error_web_load_error)
                            )
                        )
                            requireView().findViewById<ErrorView>(R.id.error_view).showNoNetView()
                    }
                }
            }
            // jsObj is a single object shared by every WebFragment. The fragment that ran setup
            // most recently supplies the handler, and pages call it as window.android.
            jsObj.handler = handler
            view!!.findViewById<WebView>(R.id.webview).addJavascriptInterface(jsObj, "android")
            loadUrl()
        }
    }

    fun goBack(): Boolean {
        // Returns false when the WebView has no history, leaving the back action to the caller.
        if (view!!.findViewById<WebView>(R.id.webview).canGoBack()) {
            view!!.findViewById<WebView>(R.id.webview).goBack()
            return true
        }
        return false
    }

    /**
     * 设置url参数
     * 页面支持动态拼接&token=xxx
     * 通过 param 设置参数覆盖
     * @param reload 是否需要重新加载
     */
    fun setParam(url: String?, param: Map<String, String>, reload: Boolean): WebFragment {
        this.httpUrl = url
        this.isNeedReload = reload
        this.param = param
        // With reload false, a page that is already loaded keeps its old URL, even though the new
        // url and param are stored for the next loadUrl.
        if (isNeedReload || !isLoad)
            loadUrl()
        return this
    }

    private fun loadUrl() {
        // No request is made before the view exists. isLoad stays false, so refreshView loads
        // later.
        if (this.httpUrl.isNullOrBlank() || null == view?.findViewById<WebView>(R.id.webview))
            return
        isLoad = true
        val url = getFinalUrl()
        Log.i("webView", "url===111$httpUrl")
        view!!.findViewById<WebView>(R.id.webview).loadUrl(url)
    }

    private fun getFinalUrl(): String? {
        if (this.httpUrl.isNullOrBlank()) {
            return this.httpUrl
        }
        try {
            // A malformed httpUrl makes URL throw, and the catch returns it unchanged.
            val urlInstance = URL(this.httpUrl)
            Logger.i("url---urlInstance=$urlInstance")
            Logger.i("url---urlInstance-query=${urlInstance.query}")
            val queryMap = HashMap<String, String>()
            //url原始参数
            if (!urlInstance.query.isNullOrBlank()) {
                val params = urlInstance.query.split("&")
                if (params.isNotEmpty()) {
                    params.forEach {
                        // Splits on every '='. For "a=b=c", the key is a and the value is b. A
                        // bare key "a" maps to an empty string.
                        val kv = it.split("=")
                        queryMap[kv[0]] = kv.getOrElse(1) { "" }
                    }
                }
            }
            //通过 params 参数覆盖
            if (null != param && param!!.isNotEmpty()) {
                param!!.forEach {
                    queryMap[it.key] = it.value
                }
            }
            val token = CacheManager.getInstance().token
            // A blank cached token removes any token already in the URL. A present token replaces
            // it.
            if (token.isNullOrBlank()) {
                queryMap.remove("token")
            } else {
                queryMap["token"] = token
            }
            val query = getQueryStr(queryMap)
            val url = "${urlInstance.protocol}://${urlInstance.host}:${if (urlInstance.port == -1) urlInstance.defaultPort else urlInstance.port}${urlInstance.path}${if (urlInstance.ref == null) "" else "#${urlInstance.ref}"}" +
                    if (query.isNotEmpty()) "${if (!urlInstance.ref.isNullOrEmpty()
                        && urlInstance.ref.contains("?")
                    ) "&" else "?"}$query" else ""
            return url
        } catch (e: Exception) {
            return this.httpUrl
        }

    }

    /**
     * Joins pairs as key=value with '&' and no encoding. Order follows HashMap iteration, so it is
     * not the original order. The trailing '&' is deleted only when the map is non-empty.
     */
    private fun getQueryStr(queryMap: Map<String, String>): String {
        val str = StringBuilder("")
        if (queryMap.isNotEmpty()) {
            queryMap.forEach {
                str.append("${it.key}=${it.value}&")
            }
            str.deleteCharAt(str.length - 1)
        }
        return str.toString()
    }

    object jsObj {
        @JavascriptInterface
        fun excute(args: String?) {
            if (null != args)
                // Calls with null are ignored. Otherwise the string is posted to the handler as
                // message what 0. Calling before handler is set throws, because handler is
                // lateinit.
                handler.obtainMessage(0, args).sendToTarget()
        }

        lateinit var handler: Handler
    }
}

/*
 * Gives activities a shared HTTP layer and a loading overlay. Subclasses call onGet, onPost or
 * onBody, which show the overlay, send the request through HttpUtils and the Retrofit service, and
 * keep each returned Disposable in requestList; onBack and onDestroy dispose all of them.
 * HttpUtils reports back through this class's HttpListener methods. onResponse hides the overlay,
 * parses the server envelope into BasePageResp, and branches on appCode to the success, page,
 * login or failure path. The nested AnimationsContainer builds the frame-by-frame animation that
 * plays inside the overlay dialog.
 */
package com.alvarel.medicalbeauty.base

import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.hyphenate.chat.EMClient
import com.cyvemex.silolib.base.BaseActivity
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.http.response.BasePageResp
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.widget.CustomDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

import io.reactivex.disposables.Disposable

import java.lang.ref.SoftReference

import org.json.JSONObject

/**
 * Implements HttpListener so HttpUtils can call back into the activity. It also implements
 * CustomDialog.ClickDialogBackCallBack, so a back press on the loading dialog reaches onBack.
 */
open class HttpActivity : BaseActivity(), HttpListener, CustomDialog.ClickDialogBackCallBack {
    /**
     * Used only by showLoadingOld and dismissLoadingOld; it is independent of progressDialogNew.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Built once, on the first showLoading call, and reused for every later call.
     */
    private var progressDialogNew: CustomDialog? = null
    private var dialogContent: View? = null
    private var animation: AnimationsContainer.FramesSequenceAnimation? = null
    private var loadPercent: TextView?=null
    /**
     * Incremented on every show call and decremented on every dismiss call, with a floor of zero.
     * Whether a dialog is dismissed depends only on whether it is showing, not on this count.
     */
    private var reqCount = 0
    /**
     * Holds one Disposable per request sent from this activity, so onBack and onDestroy can cancel
     * them.
     */
    protected var requestList: ArrayList<Disposable> = arrayListOf()
    /**
     * When false, showLoading still builds the dialog and sets its text, but does not show it or
     * start the animation.
     */
    protected var canShowDialog = true
    /**
     * Empty hook that subclasses override to fetch their data.
     */
    open fun loadNetData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reports an app start to the push SDK on every activity creation.
        PushAgent.getInstance(this).onAppStart()
        Log.e("className",javaClass.simpleName)
    }
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // Clears the notification posted with id 1 each time any activity built on this class
        // comes to the front.
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(1)
        // Detaches the app-wide chat message listener while this activity is resumed.
        EMClient.getInstance().chatManager().removeMessageListener(MedicalBeautyApp.instance.msgListener)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    fun showLoadingOld(dialogMessage: String) {
        reqCount++
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog?.setMessage(dialogMessage)
            progressDialog?.isIndeterminate=true
            progressDialog?.setCancelable(false)
            progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        }
        // Sizing is based on the current display. For example, a 1080x1920 screen gives a dialog
        // 864 wide (1080*4/5) and 274 tall (1920/7), at 0.8 alpha and with no background dim.
        if (!progressDialog!!.isShowing) {
            val dm = Point()
            progressDialog!!.window!!.windowManager.defaultDisplay.getSize(dm)
            val screenWidth = dm.x//获取屏幕宽
            val screenHeight = dm.y//获取屏幕高
            val lp: WindowManager.LayoutParams = progressDialog!!.window!!.attributes
            lp.alpha = 0.8f
            lp.height=screenHeight/7
            lp.gravity=Gravity.CENTER
            lp.width=screenWidth*4/5
            lp.dimAmount=0.0f
            progressDialog!!.window!!.attributes=lp
            progressDialog?.setMessage(dialogMessage)
            // Skipping show on a finishing activity avoids adding a window whose token is already
            // going away.
            if (!this.isFinishing) {
                progressDialog?.show()
            }
        }
    }
    fun showLoading() {
        showLoading("")
    }
    /**
     * The first call inflates the layout, wires up the dialog and creates the animation; every
     * call updates the text and shows the dialog if it is hidden.
     */
    fun showLoading(loadMessage: String) {
        reqCount++
        if (progressDialogNew == null) {
            // Inflated with no parent, so the dialog's window attributes below control the final
            // size.
            dialogContent = LayoutInflater.from(this).inflate(R.layout.loading_iamge, null)
            loadPercent = dialogContent?.findViewById<View>(R.id.up_percent) as TextView?
            val ivLoading = dialogContent?.findViewById<View>(R.id.image_loading) as ImageView?
            progressDialogNew = CustomDialog(this, R.style.ActionSheetDialogStyle)
            progressDialogNew!!.setContentView(dialogContent)
            progressDialogNew!!.setCancelable(false)
            progressDialogNew?.window?.setGravity(Gravity.CENTER)
            progressDialogNew?.window?.decorView?.setPadding(0, 0, 0, 0)
            // Sends back presses on the dialog to onBack, which cancels all requests and finishes
            // the activity. The dialog itself is not cancelable.
            progressDialogNew!!.setClickDialogBackCallBack(this)
            val lp = progressDialogNew!!.window!!.attributes
            lp.alpha=0.5f
            lp.height=WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity=Gravity.CENTER
            lp.width=WindowManager.LayoutParams.WRAP_CONTENT
            lp.dimAmount=0.0f
            progressDialogNew!!.window!!.attributes=lp
            // The container's getInstance sets 25 fps here, which gives 1000/25 = 40 ms per frame.
            if (animation == null && ivLoading != null) {
                animation = AnimationsContainer.getInstance(R.array.loading_anim, 25).createProgressDialogAnim(ivLoading)
            }
        }
        // A non-empty message is shown in the up_percent view; an empty one hides that view. Both
        // paths post to the UI thread so they can be called from any thread.
        if (loadMessage.isNotEmpty()){
            runOnUiThread {
                if (loadPercent != null) {
                    loadPercent!!.text = loadMessage
                }
                if (loadPercent != null){
                    loadPercent!!.visibility=View.VISIBLE
                }
            }
        }else{
            runOnUiThread {
                if (loadPercent != null){
                    loadPercent!!.visibility=View.GONE
                }
            }
        }
        // isShowing is read on the calling thread, but show is posted. The animation is started
        // directly, because its own Handler schedules the frame changes.
        if (!progressDialogNew!!.isShowing && !this.isFinishing&&canShowDialog) {

            runOnUiThread {
                if (progressDialogNew != null) {
                    progressDialogNew!!.show()
                }
            }
            if (animation != null) {
                animation!!.start()
            }
        }
    }


    /**
     * Posts both the dismissal and the animation stop to the UI thread, so it can be called from
     * any thread.
     */
    fun dismissLoading() {
        reqCount--
        if (reqCount <= 0) {
            reqCount = 0
        }
        if (progressDialogNew != null && progressDialogNew!!.isShowing ) {
            runOnUiThread {
                if (progressDialogNew != null) {
                    progressDialogNew!!.dismiss()
                }

                if (animation != null) {
                    animation!!.stop()
                }
            }
        }
    }

    fun dismissLoadingOld() {
        reqCount--
        if (reqCount <= 0) {
            reqCount = 0
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            runOnUiThread {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
            }
        }

    }

    /**
     * Called from the dialog's back callback. It disposes every stored request before closing the
     * activity.
     */
    override fun onBack() {
        for (dispose in requestList) {
            dispose.dispose()
        }
        finish()
    }

    /**
     * 判断是否是登陆状态,未登陆跳转至登陆界面.
     */
    fun isLogin(needToLoginUI: Boolean = true): Boolean {
        // Opens the login screen only when the user is logged out and needToLoginUI is true. The
        // returned value still reflects the cached login state at the time of the call.
        if (!CacheManager.getInstance().isLogin() && needToLoginUI) {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        return CacheManager.getInstance().isLogin()
    }
    override fun setContentView(view: View?) {
        // After the base layout is set, the `left` view loses its text and gets the back icon on
        // its left.
        super.setContentView(view)
        left.text = ""
        left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back, 0, 0, 0)
    }

    /**
     * Parameterless and two-argument forms default to an empty map and reqCode 0.
     */
    override fun onPost(url: String) {
        onPost(url, emptyMap<Any, Any>(), 0)
    }

    override fun onPost(url: String, any: Any) {
        onPost(url, any, 0)
    }

    override fun onPost(url: String, any: Any, reqCode: Int) {
        // The parameters must be a Map, or the cast throws. Every value is turned into a string
        // through JSONObject. For example, mapOf("page" to 1) is sent as "page" -> "1", and a
        // nested map is sent as its JSON text.
        val maps = HashMap<String, String>()
        val jsonObject = JSONObject(any as Map<*, *>)
        val itKeys = jsonObject.keys()
        while (itKeys.hasNext()) {
            val str = itKeys.next()
            val value = jsonObject.getString(str)
            maps.put(str, value)
        }
        showLoading()
        Logger.i("activity---http---request---onPost---url=" + url + ",params=" + maps)
        // Sends the cached token with each request. HttpUtils later calls back into this activity
        // with the same url and reqCode.
        val disposable = HttpUtils.http(url, RetrofitManager.getInstance().getRetrofitService().post(CacheManager.getInstance().getToken(), url, maps), reqCode, this)
        requestList.add(disposable)
    }

    override fun onBody(url: String, any: Any) {
        onBody(url, any, 0)
    }

    override fun onBody(url: String, any: Any, reqCode: Int) {
        onBody(url, any, reqCode, true)
    }

    /**
     * Sends the body object unchanged. If isShowLoading is false, no dialog is shown, but
     * onResponse still calls dismissLoading.
     */
    fun onBody(url: String, any: Any, reqCode: Int = 0, isShowLoading: Boolean = true) {
        Logger.i("activity---http---request---onBody---url=$url ,params=$any")
        // Logs only whether a token exists, masked as "***", never the token itself.
        Logger.i("activity---http---request---onBody---url=" + url + ",token----" + (if (CacheManager.getInstance().getToken().isNullOrEmpty()) "" else "***"))
        if (isShowLoading) {
            showLoading()
        }
        val disposable = HttpUtils.http(url, RetrofitManager.getInstance().getRetrofitService().body(CacheManager.getInstance().getToken(), url, any), reqCode, this)
        requestList.add(disposable)
    }

    override fun onGet(url: String) {
        onGet(url, emptyMap<Any, Any>(), 0)
    }

    override fun onGet(url: String, any: Any) {
        onGet(url, any, 0)
    }

    override fun onGet(url: String, any: Any, reqCode: Int) {
        onGet(url, any, reqCode, true)
    }

    /**
     * Converts parameters the same way as onPost. It differs only in the HTTP verb and in letting
     * the caller skip the loading dialog.
     */
    fun onGet(url: String, any: Any, reqCode: Int = 0, isShowLoading: Boolean = true) {
        val maps = HashMap<String, String>()
        val jsonObject = JSONObject(any as Map<*, *>)
        val itKeys = jsonObject.keys()
        while (itKeys.hasNext()) {
            val str = itKeys.next()
            val value = jsonObject.getString(str)
            maps.put(str, value)
        }
        if (isShowLoading) {
            showLoading()
        }
        Logger.i("activity---http---request---onGet---url=$url , params=$maps")
        val disposable = HttpUtils.http(url, RetrofitManager.getInstance().getRetrofitService().get(CacheManager.getInstance().getToken(), url, maps), reqCode, this)
        requestList.add(disposable)

    }

    /**
     * Empty default; subclasses override it to receive result data for envelopes with appCode
     * "00000".
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
    }

    /**
     * Empty default; called before onHttpSuccessResponse only when the envelope carries a page
     * number above zero.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
    }

    override fun onResponse(url: String, any: Any, reqCode: Int) {
        dismissLoading()
        Logger.i("activity---http---response---onResponse---url=$url,result=$any")
        // For these two URLs the response is only logged after the dialog is hidden. No callback
        // is dispatched from here.
        if (url == "ym-order/orderMng/isFirstOrder"||url=="ym-pay/pay/paymentCenter/gateway") {
            return
        }
        // The response map is encoded back to JSON and parsed as BasePageResp. The !! throws if
        // JsonUtils returns null.
        val resultStr = JSONObject(any as Map<*, *>).toString()
        val resData = JsonUtils.getInstance(resultStr, BasePageResp::class.java)!!
        when (resData.appCode) {
            "00000" -> {
                // For example, page 2 triggers onHttpSuccessPageResponse(url, result, reqCode, 2)
                // and then onHttpSuccessResponse. A missing page, or page 0, triggers only
                // onHttpSuccessResponse.
                if (resData.page != null && resData.page!!.page > 0) {
                    Logger.i("activity---http---response---onHttpSuccessPageResponse---url=" + url + ",result=" + resData.result)
                    onHttpSuccessPageResponse(url, resData.result, reqCode, resData.page!!.page)
                }
                Logger.i("activity---http---response---onHttpSuccessResponse---url=$url,result=${resData.result}")
                onHttpSuccessResponse(url, resData.result, reqCode)
            }
            "02019" -> {
                // 登陆失效
                Logger.i("activity---http---response---notLogin---url=$url,result=$any")
                // An expired login opens the login screen, and no failure callback is made.
                startActivity(Intent(this, LoginActivity::class.java))
            }
            else -> {
                // 失败
                Logger.e("activity---http---result---fail---onFailure---url=$url+result=$any")
                // Any other appCode goes to onFailure with the server's code and message, so
                // subclasses can override onFailure to react.
                onFailure(url, resData.appCode,resData.appMsg, reqCode)
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        // onResponse has already called dismissLoading on this path, so this second call only
        // keeps reqCount at its floor of zero.
        dismissLoading()
        // A DNS lookup failure becomes a fixed no-network toast. The literal message "null" is
        // ignored without a toast, and any other message is shown as is.
        if (errorMsg.contains("No address associated with hostname")) {
            showToast("无网络连接，请检查你的网络")
            return
        }
        if ("null"==errorMsg){
            return
        }
        Logger.e("http---result---fail---url===$url,errorCode=$errorCode,errorMsg=$errorMsg")
        showToast(errorMsg)
    }

    /**
     * Disposes every stored request and stops the animation before the window goes away. The
     * dialog is dismissed only if it is showing.
     */
    override fun onDestroy() {
        for (dispose in requestList) {
            dispose.dispose()
        }
        animation?.stop()
        if (progressDialogNew?.isShowing == true) {
            progressDialogNew?.dismiss()
        }
        super.onDestroy()
    }

    fun isUserRole():Boolean{
        val userInfo = CacheManager.getInstance().getUserInfo()
        // True only when the cached user info has type 1; a null type gives false.
        return userInfo.type != null&&userInfo.type==1
    }

    /**
     * Loads a list of drawable frame IDs from an array resource and creates animations that cycle
     * through them on an ImageView.
     */
    class AnimationsContainer {
        // 每秒帧数
        var FPS = 40//图片轮播速度
        // 存放图片的id数组
        private var resId = R.array.loading_anim
        /**
         * Uses the application context, so reading resources does not depend on any activity.
         */
        private val mContext = MedicalBeautyApp.appContext
        /**
         * 设置动画R.id图片数组
         */
        fun setResId(resId: Int, fps: Int) {
            this.resId = resId
            FPS = fps
        }

        // 在主线程按帧率逐帧切换图片,并复用同一个Bitmap解码
        inner class FramesSequenceAnimation(imageView: ImageView,
                                            private val mFrames: IntArray, fps: Int) {

            /**
             * Created on the thread that builds the animation, so every frame change runs on that
             * thread's looper.
             */
            private val mHandler: Handler = Handler()
            private var mIndex: Int = 0
            private var mShouldRun: Boolean = false
            private var mIsRunning: Boolean = false
            private val mSoftReferenceImageView: SoftReference<ImageView>
            private val mDelayMillis: Int
            private var mOnAnimationStoppedListener: OnAnimationStoppedListener?=null
            private var mBitmap: Bitmap ?=null
            private var mBitmapOptions: BitmapFactory.Options?=null

            init {
                // Starting at -1 makes the first getNext call return frame 0.
                mIndex = -1
                mSoftReferenceImageView = SoftReference(imageView)
                // Shows the first frame straight away. The frames array must not be empty, or
                // mFrames[0] throws.
                imageView.setImageResource(mFrames[0])
                // For example, 25 fps gives 40 ms between frames. An fps of 0 would divide by
                // zero.
                mDelayMillis = 1000 / fps
                // Allocates one bitmap with the first frame's size and config, and passes it as
                // inBitmap so each decode writes into that buffer. The first frame must be a
                // BitmapDrawable, or the cast throws.
                if (Build.VERSION.SDK_INT >= 11) {
                    val bmpDraw = imageView.drawable as BitmapDrawable
                    mBitmap = bmpDraw.bitmap
                    mBitmap = Bitmap.createBitmap(mBitmap!!.width, mBitmap!!.height,
                            mBitmap!!.config)
                    mBitmapOptions = BitmapFactory.Options()
                    mBitmapOptions!!.inBitmap = mBitmap
                    mBitmapOptions!!.inMutable = true
                    mBitmapOptions!!.inSampleSize = 1
                }
            }

            /**
             * Wraps around the end of the array. With 3 frames, the indices run 0, 1, 2, 0, 1, and
             * so on.
             */
            fun getNext(): Int {
                mIndex++
                if (mIndex >= mFrames.size)
                    mIndex = 0
                return mFrames[mIndex]
            }

            @Synchronized
            fun start() {
                // Setting the flag before the check lets a start call cancel a pending stop on a
                // loop that is still running.
                mShouldRun = true
                if (mIsRunning) return
                val runnable = object : Runnable {
                    override fun run() {
                        // When the ImageView has been reclaimed or stop was called, the loop ends
                        // and notifies the listener once.
                        val imageView = mSoftReferenceImageView.get()
                        if (!mShouldRun || imageView == null) {
                            mIsRunning = false
                            if (mOnAnimationStoppedListener != null) {
                                mOnAnimationStoppedListener!!.AnimationStopped()
                            }
                            return
                        }
                        mIsRunning = true
                        // Schedules the next tick before drawing, so the frame rate holds even
                        // while the view is hidden. Frames only advance while the view is shown.
                        mHandler.postDelayed(this, mDelayMillis.toLong())
                        if (imageView.isShown) {
                            val imageRes = getNext()
                            if (mBitmap != null) { // so Build.VERSION.SDK_INT >= 11
                                var bitmap: Bitmap? = null
                                try {
                                    bitmap = BitmapFactory.decodeResource(imageView.resources, imageRes, mBitmapOptions)
                                } catch (e: Exception) {
                                    e.printStackTrace()

                                }
                                // If decoding into the shared buffer fails, that frame is set by
                                // resource ID and the buffer is recycled. All later frames then
                                // take the setImageResource path.
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap)
                                } else {
                                    imageView.setImageResource(imageRes)
                                    mBitmap!!.recycle()
                                    mBitmap = null
                                }
                            } else {
                                imageView.setImageResource(imageRes)
                            }
                        }
                    }
                }
                mHandler.post(runnable)
            }

            @Synchronized
            fun stop() {
                // Only clears the flag. The running loop notices it on its next tick, stops
                // rescheduling and calls the listener.
                mShouldRun = false
            }

            fun setOnAnimStopListener(listener: OnAnimationStoppedListener) {
                this.mOnAnimationStoppedListener = listener
            }
        }

        interface OnAnimationStoppedListener {
            fun AnimationStopped()
        }

        /**
         * 获取R.id.array Anim数组的值
         */
        private fun getData(resId: Int): IntArray {
            // Reads each resource ID from the typed array, using 0 for entries that are not
            // resources, and recycles the array afterwards.
            val array = mContext!!.resources.obtainTypedArray(resId)
            val len = array.length()
            val intArray = IntArray(array.length())
            for (i in 0 until len)
                intArray[i] = array.getResourceId(i, 0)
            array.recycle()
            return intArray
        }

        /**
         * 正常的IsDialog启动动画启动
         */
        fun createProgressDialogAnim(imageView: ImageView): FramesSequenceAnimation {
            // Creates a new animation on every call, using the resId and FPS most recently set on
            // this container.
            return FramesSequenceAnimation(imageView, getData(resId), FPS)
        }

        companion object {

            /**
             * Holds one container for the whole process. Each getInstance call overwrites its
             * resId and FPS before returning it.
             */
            private var mInstance: AnimationsContainer?=null

            fun getInstance(resId: Int, fps: Int): AnimationsContainer {
                if (mInstance == null) {
                    mInstance = AnimationsContainer()
                }
                mInstance!!.setResId(resId, fps)
                return mInstance!!
            }
        }
    }
}

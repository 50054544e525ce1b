/*
 * Shows a full-screen splash, then moves on to HomeActivity. onCreate sets up the window,
 * initialises crash reporting, loads chat conversations and groups into memory and signals app
 * start to the push agent. It then posts a runnable that opens home after 2.5 seconds. onFinish,
 * called by SplashPagerAdapter, opens home at once, and onDestroy cancels the pending runnable.
 * onResume and onPause bracket the MobclickAgent analytics session.
 */
package com.alvarel.medicalbeauty

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager

import com.hyphenate.chat.EMClient
import com.alvarel.medicalbeauty.adapter.SplashPagerAdapter
import com.alvarel.medicalbeauty.home.HomeActivity
import com.alvarel.medicalbeauty.util.SPUtils
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

class SplashActivity : AppCompatActivity(),SplashPagerAdapter.OnSplashFinishListener {

    private val handler = Handler()
    /**
     * Both branches open HomeActivity and finish this screen, so it does not stay on the back stack.
     */
    private val runnable = Runnable {
        if (SPUtils.getBoolean("splash")){
            startActivity(Intent(this,HomeActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this,HomeActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false) // 上传异常错误信息到腾讯bugly
        EMClient.getInstance().chatManager().loadAllConversations() // 缓存到内存
        EMClient.getInstance().groupManager().loadAllGroups()
        PushAgent.getInstance(this).onAppStart()
        // FLAG_TRANSLUCENT_STATUS exists from API 19; fitsSystemWindows on the decor view keeps
        // the layout inset from the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val window = window
            val decorView = window.decorView
            decorView.fitsSystemWindows = true
        }
        // 2500 ms after onCreate the runnable opens HomeActivity, unless onDestroy removed it
        // first.
        handler.postDelayed(runnable,2500)

    }

    override fun onDestroy() {
        super.onDestroy()
        // If the screen is destroyed early, for example after onFinish has already opened home,
        // this stops the delayed runnable from starting HomeActivity a second time.
        handler.removeCallbacks(runnable)
    }

    override fun onFinish() {
        startActivity(Intent(this,HomeActivity::class.java))
        finish()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}

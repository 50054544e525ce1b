/*
 * Plays the video whose location arrives in the "path" intent extra, using a GSY
 * StandardGSYVideoPlayer. onCreate styles the window and inflates the layout, then init binds the
 * player and an OrientationUtils that rotates the screen from the fullscreen button. onPause,
 * onResume and onDestroy pass the activity lifecycle on to the player. onBackPressed first leaves
 * landscape and only closes the activity on a second press.
 */
package com.alvarel.medicalbeauty.widget

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.alvarel.medicalbeauty.R

class SimplePlayer : AppCompatActivity() {
    internal var videoPlayer: StandardGSYVideoPlayer? = null
    internal var orientationUtils: OrientationUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on API 24 and up is the status bar made transparent, with the layout drawn beneath
        // it.
        if (Build.VERSION.SDK_INT > 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_simple_play)
        init()
    }

    private fun init() {
        val path = intent.getStringExtra("path")
        videoPlayer = findViewById(R.id.video_player) as StandardGSYVideoPlayer
        // A null or empty path finishes the activity at once, so orientationUtils stays null; that
        // is why onDestroy checks it.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        videoPlayer!!.setUp(path, true, "")
        videoPlayer!!.backButton.visibility = View.INVISIBLE
        orientationUtils = OrientationUtils(this, videoPlayer)
        // The fullscreen toggle goes through OrientationUtils, so the screen rotates together with
        // the player.
        videoPlayer!!.fullscreenButton.setOnClickListener { orientationUtils!!.resolveByClick() }
        videoPlayer!!.setIsTouchWiget(true)
        // The back button is hidden, but its click still goes through onBackPressed, so the
        // landscape check there applies.
        videoPlayer!!.backButton.setOnClickListener { onBackPressed() }

        videoPlayer!!.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer!!.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer!!.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        // This is null when init returned early on an empty path.
        if (orientationUtils != null)
            orientationUtils!!.releaseListener()
    }

    override fun onBackPressed() {
        // In landscape, leave fullscreen instead of closing
        if (orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The click reaches resolveByClick through the listener set in init, which rotates
            // back to portrait instead of closing.
            videoPlayer!!.fullscreenButton.performClick()
            return
        }
        // Player callbacks are detached before the activity closes.
        videoPlayer!!.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}

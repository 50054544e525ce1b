package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The video of a video note, played without the player's back and full-screen buttons or its touch
 * gestures: VideoNoteDetailActivity drives it with its own seek bar and back button.
 */
class EmptyControlVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : StandardGSYVideoPlayer(context, attrs) {
    init {
        backButton.visibility = View.GONE
        fullscreenButton.visibility = View.GONE
        setIsTouchWiget(false)
    }
}

// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), which no registry
// serves and whose playback needs native media libraries (ijkplayer/ExoPlayer). A FrameLayout with back,
// start, lock and full-screen buttons. It decodes no video: playing means the position runs with the clock
// from the last seek (the duration is unknown, so 0). onPrepared is called, after the caller's code has
// run, once startPlayLogic is called; the start button pauses and resumes with the matching callbacks.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {

    private static final int NORMAL = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView backButton;
    private final ImageView startButton;
    private final ImageView lockButton;
    private final ImageView fullscreenButton;

    private String url = "";
    private String title = "";
    private int state = NORMAL;
    private long positionBase;
    private long runningSince;
    private boolean fullscreen;
    private boolean locked;
    private boolean isTouchWiget = true;
    private GSYSampleCallBack callBack;
    private LockClickListener lockClickListener;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (state != PREPARING) return;
            state = PLAYING;
            runningSince = SystemClock.uptimeMillis();
            startButton.setImageResource(android.R.drawable.ic_media_pause);
            if (callBack != null) callBack.onPrepared(url, title);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = button(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        startButton = button(android.R.drawable.ic_media_play, Gravity.CENTER);
        lockButton = button(android.R.drawable.ic_lock_lock, Gravity.CENTER_VERTICAL | Gravity.START);
        lockButton.setVisibility(GONE);
        fullscreenButton = button(android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locked = !locked;
                if (lockClickListener != null) lockClickListener.onClick(v, locked);
            }
        });
    }

    private ImageView button(int icon, int gravity) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    private void clickStart() {
        if (state == NORMAL) {
            startPlayLogic();
            if (callBack != null) callBack.onClickStartIcon(url, title);
        } else if (state == PLAYING) {
            onVideoPause();
            if (callBack != null) {
                if (fullscreen) callBack.onClickStopFullscreen(url, title);
                else callBack.onClickStop(url, title);
            }
        } else if (state == PAUSED) {
            onVideoResume();
            if (callBack != null) {
                if (fullscreen) callBack.onClickResumeFullscreen(url, title);
                else callBack.onClickResume(url, title);
            }
        }
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        this.url = url == null ? "" : url;
        this.title = title;
        GSYVideoManager.add(this);
        return true;
    }

    public void startPlayLogic() {
        if (url.isEmpty()) return;
        handler.removeCallbacks(prepared);
        state = PREPARING;
        positionBase = 0;
        handler.post(prepared);
    }

    public void onVideoPause() {
        if (state == PLAYING) {
            positionBase = getCurrentPositionWhenPlaying();
            state = PAUSED;
            startButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * The seek flag is ignored, and the position runs on from where onVideoPause left it; the
     * library seeks back to the saved position when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (state == PAUSED) {
            state = PLAYING;
            runningSince = SystemClock.uptimeMillis();
            startButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    public void release() {
        handler.removeCallbacks(prepared);
        state = NORMAL;
        positionBase = 0;
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void seekTo(int position) {
        positionBase = position;
        runningSince = SystemClock.uptimeMillis();
    }

    /** Unknown without decoding the video. */
    public int getDuration() {
        return 0;
    }

    public int getCurrentPositionWhenPlaying() {
        long running = state == PLAYING ? SystemClock.uptimeMillis() - runningSince : 0;
        return (int) (positionBase + running);
    }

    /**
     * This stub always returns the same player; the library returns its full-screen player when
     * one is shown.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /**
     * This stub only sets a flag, shows the lock button and returns this same view; the library
     * builds a separate player in the window's content view and returns that one.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = true;
        lockButton.setVisibility(VISIBLE);
        return this;
    }

    public void quitWindowFullscreen() {
        if (!fullscreen) return;
        fullscreen = false;
        lockButton.setVisibility(GONE);
        if (callBack != null) callBack.onQuitFullscreen(url, title);
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    /** Landscape takes the player to full screen, portrait back out of it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!fullscreen) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (fullscreen) {
            quitWindowFullscreen();
        }
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean getIsTouchWiget() {
        return isTouchWiget;
    }

    /**
     * The flag is stored only for the getter, since this stub has no touch gestures for it to
     * switch; in the library it turns on the sliding controls for progress, volume and brightness.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }
}

// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), which no registry serves and
// whose playback needs native media libraries: keeps the players that were set up, to release them all or
// take one out of full screen.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {

    private static final List<StandardGSYVideoPlayer> players = new ArrayList<>();

    /** Called by a player when it is set up. */
    public static void add(StandardGSYVideoPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    public static void releaseAllVideos() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(players)) player.release();
        players.clear();
    }

    /** Takes a player of this screen out of full screen; false if none was in it. */
    public static boolean backFromWindowFull(Context context) {
        for (StandardGSYVideoPlayer player : players) {
            if (player.getContext() == context && player.isIfCurrentIsFullscreen()) {
                player.quitWindowFullscreen();
                return true;
            }
        }
        return false;
    }
}

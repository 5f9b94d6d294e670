// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a view that
// hands out a player at once for any developer key. The player only records the video it was told
// to load; it plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private Player player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Accepts any key and reports success synchronously, with wasRestored false. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new Player();
        listener.onInitializationSuccess(this, player, false);
    }

    /** Test hook (not in the real API): the player handed out by initialize, or null before it. */
    public Player getPlayer() {
        return player;
    }

    public static class Player implements YouTubePlayer {
        private String videoId;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
        }

        /** Test hook (not in the real API): the id last passed to loadVideo, or null. */
        public String getVideoId() {
            return videoId;
        }
    }
}

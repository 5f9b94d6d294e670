// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player
// handed out by YouTubePlayerView.initialize. It plays nothing.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void loadVideo(String videoId);
}

// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): why a player
// could not be initialized. The stand-in never fails, so nothing hands this out.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR
}

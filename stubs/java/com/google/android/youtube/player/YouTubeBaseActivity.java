// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): the activity
// base class that hosts YouTubePlayerViews. It adds nothing to Activity; it plays nothing.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}

// Stand-in for the JZ video player library (cn.jzvd), as modified for this app: setUp(...) and
// startVideo() only check that the source URL answers with a 2xx code (headers sent as given), then
// "play" by letting a position clock run on SystemClock.uptimeMillis(). It decodes nothing and
// draws nothing.
package cn.jzvd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class Jzvd extends FrameLayout {

    public interface OnStateChangeListener {
        void onPlaying();

        void onPause();

        void onComplete();
    }

    public interface OnBackButtonListener {
        void onBackPressed();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    /** The player started last; the static controls act on it. */
    private static Jzvd current;

    public JZMediaInterface mediaInterface = new JZMediaInterface();

    private JZDataSource dataSource;
    private int state = STATE_IDLE;
    private long playedMs;
    private long playingSince;
    private OnStateChangeListener stateChangeListener;
    private OnErrorListener errorListener;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void releaseAllVideos() {
        if (current == null) return;
        // The position is frozen, not reset, so it can still be read after the release.
        current.stopClock();
        current.state = STATE_IDLE;
        current = null;
    }

    public static void goOnPlayOnPause() {
        if (current == null || current.state != STATE_PLAYING) return;
        current.stopClock();
        current.state = STATE_PAUSE;
        if (current.stateChangeListener != null) current.stateChangeListener.onPause();
    }

    public static void goOnPlayOnResume() {
        // Only a player paused by goOnPlayOnPause() while playing is resumed.
        if (current == null || current.state != STATE_PAUSE) return;
        current.startClock();
        if (current.stateChangeListener != null) current.stateChangeListener.onPlaying();
    }

    public void setUp(JZDataSource dataSource, int screen) {
        this.dataSource = dataSource;
    }

    public void setScreenFullscreen() {
        // The stand-in draws nothing, so there is no screen mode to change.
    }

    /**
     * Opens the source URL on a background thread and reads only the response code. A 2xx answer
     * starts playing on the main looper; anything else (or a failed connection) reports an error.
     */
    public void startVideo() {
        releaseAllVideos();
        current = this;
        state = STATE_PREPARING;
        playedMs = 0;
        final JZDataSource source = dataSource;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = isReachable(source);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Released or restarted meanwhile: the answer is stale.
                        if (current != Jzvd.this || state != STATE_PREPARING) return;
                        if (ok) {
                            startClock();
                            if (stateChangeListener != null) stateChangeListener.onPlaying();
                        } else {
                            state = STATE_IDLE;
                            if (errorListener != null) errorListener.onError();
                        }
                    }
                });
            }
        }, "jzvd-prepare").start();
    }

    private static boolean isReachable(JZDataSource source) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(source.url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (source.headerMap != null) {
                for (Map.Entry<String, String> header : source.headerMap.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null)
                        connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void startClock() {
        state = STATE_PLAYING;
        playingSince = SystemClock.uptimeMillis();
    }

    private void stopClock() {
        if (state == STATE_PLAYING) playedMs += SystemClock.uptimeMillis() - playingSince;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setOnBackButtonListener(OnBackButtonListener listener) {
        // The stand-in has no back button to click, so the listener is never called.
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /** Milliseconds played so far (paused time excluded). */
    public long getCurrentPositionWhenPlaying() {
        if (state == STATE_PLAYING) return playedMs + SystemClock.uptimeMillis() - playingSince;
        return playedMs;
    }
}

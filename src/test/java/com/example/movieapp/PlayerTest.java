/*
 * Tests playback from DetailsActivity for the movie Cold Signal. It covers the watch-now buttons
 * shown after plugin activation, the toast for a refused stream, history saving only after more
 * than five minutes of play, a failing video link, and the trailer's YouTube id. Each screen is
 * reached by capturing the Intent the previous one fired (shadowOf) and building the target
 * activity with Robolectric. Play time is simulated: idleFor advances Robolectric's clock, and
 * Jzvd's position clock reads SystemClock.uptimeMillis, so idling stands in for watching.
 */
package com.example.movieapp;

import static com.example.movieapp.AppHarness.item;
import static com.example.movieapp.AppHarness.openDetails;
import static com.example.movieapp.AppHarness.view;
import static com.example.movieapp.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.example.movieapp.activity.CustomPlayerActivity;
import com.example.movieapp.activity.DetailsActivity;
import com.example.movieapp.activity.MainActivity;
import com.example.movieapp.activity.YouTubePlayerActivity;
import com.example.movieapp.constant.Constant;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.model.Movie;
import com.google.android.youtube.player.YouTubePlayerView;

import java.time.Duration;
import java.util.List;

import moviestub.MovieServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J9 movie player (activated only) and J10 trailer. Cold Signal has an English video and a refused French one. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MovieServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.start();
    }

    /**
     * Thriller is home row 1, and its item 1 is Cold Signal (Quiet Harbor, Cold Signal, The Ninth
     * Floor).
     */
    private DetailsActivity openColdSignal() {
        MainActivity main = AppHarness.startMain();
        RecyclerView thrillers = item(view(main, "home", R.id.rv_base), 1).findViewById(R.id.rv_list);
        return openDetails(main, item(thrillers, 1));
    }

    /**
     * Builds the player even for a stream that will be refused, because the refusal only arrives
     * later as a toast.
     */
    private CustomPlayerActivity play(DetailsActivity details, int button) {
        details.findViewById(button).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        return Robolectric.buildActivity(CustomPlayerActivity.class, intent).setup().get();
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock and runs whatever falls due, which moves a playing
        // Jzvd's position by the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The click posts work to the main looper, which idle() runs before the test checks finish
        // or history.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activatedWatchNowPlaysSavesOverFiveMinutesAndReportsRefusedStreams() {
        // Must come before the details screen opens, since that screen reads the activation
        // preference when it decides to show the play row.
        AppHarness.installPlugin();
        DetailsActivity details = openColdSignal();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(details).getBoolean(Constant.pref_activate, false));
        assertEquals(View.VISIBLE, details.findViewById(R.id.sec_play).getVisibility());
        // Cold Signal has two videos, so the first two buttons get labels and the third card stays
        // hidden.
        assertEquals("Watch now (FR)", ((TextView) details.findViewById(R.id.btn_watch_now0)).getText().toString());
        assertEquals("Watch now (EN)", ((TextView) details.findViewById(R.id.btn_watch_now1)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.cv_watch_now2).getVisibility());

        play(details, R.id.btn_watch_now0);
        // The French stream is refused, and the player reports it with the region toast.
        waitUntil(() -> details.getString(R.string.toast_not_available_in_your_region).equals(ShadowToast.getTextOfLatestToast()));

        // A short play saves nothing.
        CustomPlayerActivity player = play(details, R.id.btn_watch_now1);
        JzvdStd video = player.findViewById(R.id.video_view);
        // The position moves above 0 only after the source answered 2xx and the clock started.
        waitUntil(() -> video.getCurrentPositionWhenPlaying() > 0);
        // Six seconds is far short of five minutes.
        idle(Duration.ofSeconds(6));
        // The player added one subtitle URL to the media engine.
        assertEquals(1, video.mediaInterface.subtitleUrls.size());
        player.onBackPressed();
        // Positive is Finish. The player closes, and a six-second play leaves the history empty.
        tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
        assertTrue(SQLite.getInstance(player).getHistoryList().isEmpty());

        // Over five minutes, with a pause in the Finish/Cancel dialog that does not count.
        player = play(details, R.id.btn_watch_now1);
        JzvdStd video2 = player.findViewById(R.id.video_view);
        waitUntil(() -> video2.getCurrentPositionWhenPlaying() > 0);
        player.onBackPressed();
        // While the Finish/Cancel dialog shows, the video is paused, so ten idle minutes leave the
        // position unchanged.
        long paused = video2.getCurrentPositionWhenPlaying();
        idle(Duration.ofMinutes(10));
        assertEquals(paused, video2.getCurrentPositionWhenPlaying());
        // Negative is Cancel, which resumes playback. The next six minutes count toward the
        // position.
        tap(AlertDialog.BUTTON_NEGATIVE);
        idle(Duration.ofMinutes(6));
        player.onBackPressed();
        tap(AlertDialog.BUTTON_POSITIVE);
        List<Movie> history = SQLite.getInstance(player).getHistoryList();
        assertEquals(1, history.size());
        assertEquals("Cold Signal", history.get(0).getTitle());
        // 360000 ms is six minutes: a few starting milliseconds plus six idle minutes, with the
        // paused ten minutes excluded.
        assertTrue(history.get(0).getLastPlayingPosition() > 360000);
    }

    @Test
    public void withoutActivationThePlayRowStaysHiddenAndDoesNothing() {
        DetailsActivity details = openColdSignal();
        // Without installPlugin the preference stays false, so the row is hidden and a click on a
        // button starts no activity.
        assertEquals(View.GONE, details.findViewById(R.id.sec_play).getVisibility());
        details.findViewById(R.id.btn_watch_now1).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aVideoLinkThatFailsShowsFailed() {
        // The player is started directly with a video URL the server rejects and an empty Movie,
        // so preparation fails and the "Failed" toast appears.
        Intent intent = new Intent()
                .putExtra(Constant.bundle_key_movie_url, server.url() + "v1/videos/tt0000009/de")
                .putExtra(Constant.bundle_key_movie, new Movie());
        Robolectric.buildActivity(CustomPlayerActivity.class, intent).setup();
        waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trailerPlaysTheYouTubeIdAfterV() {
        DetailsActivity details = openColdSignal();
        details.findViewById(R.id.trailer).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        YouTubePlayerActivity trailer = Robolectric.buildActivity(YouTubePlayerActivity.class, intent).setup().get();
        YouTubePlayerView youTubeView = trailer.findViewById(R.id.youtube_view);
        // The id must reach the player view exactly as served for Cold Signal's trailer.
        assertEquals("yt00000009i", youTubeView.getPlayer().getVideoId());
    }
}

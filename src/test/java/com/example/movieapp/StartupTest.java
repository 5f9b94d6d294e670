/*
 * Tests start-up behaviour against the server's update config at /android/cinemalux.json: the
 * update dialog, plugin activation, the bodies returned by Application.getMovieApi(), and
 * YoutubeHistoryExtractor parsing a page from a local HttpServer. The update config is mutable
 * state on the server. Tests change it with putUpdate, and restoreUpdateConfig resets versionCode
 * 9, service ready and skip after each test. startAndCheck fixes the order: start, wait for a new
 * request to the config path, then idle so the reply's dialog, toast or activation has happened
 * before any check.
 */
package com.example.movieapp;

import static com.example.movieapp.AppHarness.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.example.movieapp.activity.MainActivity;
import com.example.movieapp.app.Application;
import com.example.movieapp.constant.Constant;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import moviestub.MovieServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeHistoryExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

/** J11 update check and activation, J12 MovieApi, J13 the YouTube history kiosk. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private MovieServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.start();
    }

    @After
    public void restoreUpdateConfig() {
        server.putUpdate("versionCode", 9);
        server.putUpdate("webServiceIsReady", true);
        server.putUpdate("skip", true);
    }

    private MainActivity startAndCheck() {
        // A hit count taken before starting means the wait below ends only on this start's own
        // check.
        int checks = server.hits("/android/cinemalux.json");
        MainActivity main = AppHarness.startMain();
        waitUntil(() -> server.hits("/android/cinemalux.json") > checks);
        AppHarness.idle(300);
        return main;
    }

    private boolean activated() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(Constant.pref_activate, false);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogThatOnlySkipLetsGo() {
        // 10 is above the restored 9, so an update is offered; with skip false the dialog cannot
        // be cancelled.
        server.putUpdate("versionCode", 10);
        server.putUpdate("skip", false);
        MainActivity main = startAndCheck();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // Positive opens the download link with ACTION_VIEW but leaves the dialog showing, so the
        // user cannot go on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://movieservice.example/download", link.getDataString());
        assertTrue(dialog.isShowing());

        // With skip true a second start shows a cancelable dialog, and its negative button
        // dismisses it.
        server.putUpdate("skip", true);
        startAndCheck();
        AlertDialog skippable = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(skippable).isCancelable());
        skippable.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !skippable.isShowing());
    }

    @Test
    public void pluginPackageActivatesOnlyWhenInstalledAndTheServiceIsUp() {
        // Version 9 is not newer and no plugin is installed, so nothing is activated and no dialog
        // appears.
        startAndCheck();
        assertFalse(activated());
        assertNull(ShadowDialog.getLatestDialog());

        AppHarness.installPlugin();
        // The plugin alone is not enough: with the service down, the start shows a toast and stays
        // unactivated.
        server.putUpdate("webServiceIsReady", false);
        MainActivity main = startAndCheck();
        assertEquals(main.getString(R.string.msg_service_down), ShadowToast.getTextOfLatestToast());
        assertFalse(activated());

        // Only with the plugin installed and the service ready does activation get saved.
        server.putUpdate("webServiceIsReady", true);
        startAndCheck();
        assertTrue(activated());
    }

    @Test
    public void movieApiReturnsTheServiceBodies() throws Exception {
        JSONArray home = new JSONObject(Application.getMovieApi().home().execute().body().string())
                .getJSONArray(Constant.json_response);
        // The home body wraps four sections under the response key, and Drama comes first.
        assertEquals(4, home.length());
        assertEquals("Drama", home.getJSONObject(0).getString(Constant.json_title));

        // The five titles come back in alphabetical order.
        JSONArray movies = new JSONObject(Application.getMovieApi().moreMovie(2, 5, "title").execute().body().string())
                .getJSONObject(Constant.json_response).getJSONArray(Constant.json_movies);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < movies.length(); i++) titles.add(movies.getJSONObject(i).getString(Constant.json_title));
        assertEquals(asList("Mango Season", "My Uncle the Astronaut", "Noodle Wars", "Paper Boats",
                "Pip and the Paper Moon"), titles);
    }

    @Test
    public void historyKioskGivesThePageNameAndItsRows() throws Exception {
        // One list row has a link, thumbnail and byline; the second row has none of these.
        String page = "<html><body><a href=\"/feed/history\"><span class=\"display-name\"><span>History</span></span></a>"
                + "<ol class=\"item-section\"><li><div class=\"yt-lockup-dismissable\">"
                + "<span class=\"yt-thumb-simple\"><img src=\"/img/pixel.gif\" data-thumb=\"/vi/a1.jpg\"></span>"
                + "<h3><a href=\"/watch?v=a1\">First video</a></h3>"
                + "<div class=\"yt-lockup-byline yt-ui-ellipsis\"><a href=\"/channel/c1\">Channel One</a></div></div></li>"
                + "<li><p>A row without its parts</p></li></ol></body></html>";
        // Port 0 lets the system choose a free port, which is read back with getAddress().
        HttpServer youtube = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        youtube.createContext("/feed/history", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // A known body length gives a fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        youtube.start();
        try {
            String base = "http://127.0.0.1:" + youtube.getAddress().getPort();
            String url = base + "/feed/history";
            YoutubeHistoryExtractor extractor = new YoutubeHistoryExtractor(RuntimeEnvironment.getApplication(),
                    NewPipe.getService(0), new ListLinkHandler(url, url, "history", new ArrayList<>(), ""), "history");
            extractor.fetchPage();
            assertEquals("History", extractor.getName());

            // Only the complete row becomes an item. Relative hrefs resolve against base, and the
            // thumbnail comes from data-thumb, not from src.
            ListExtractor.InfoItemsPage<StreamInfoItem> items = extractor.getInitialPage();
            assertEquals(1, items.getItems().size());
            StreamInfoItem item = items.getItems().get(0);
            assertEquals(base + "/watch?v=a1", item.getUrl());
            assertEquals("First video", item.getName());
            assertEquals("Channel One", item.getUploaderName());
            assertEquals(base + "/channel/c1", item.getUploaderUrl());
            assertEquals(base + "/vi/a1.jpg", item.getThumbnailUrl());
            // The incomplete row is reported as an error and not returned as an item.
            assertFalse(items.getErrors().isEmpty());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            youtube.stop(0);
        }
    }
}

/*
 * Robolectric tests that drive MainActivity and DetailsActivity against the MovieServer started by
 * AppHarness. setUp clears the app's shared instances and waits for the home rows. Each test taps
 * a home cell found by row and cell index, starts by hand the DetailsActivity that the tap
 * requested, and polls the main looper until the screen settles. The assertions depend on the
 * server's fixed movie data. Request hit counts show that returning to an earlier details screen
 * does not fetch it again.
 */
package com.example.movieapp;

import static com.example.movieapp.AppHarness.item;
import static com.example.movieapp.AppHarness.openDetails;
import static com.example.movieapp.AppHarness.titles;
import static com.example.movieapp.AppHarness.view;
import static com.example.movieapp.AppHarness.waitForDetails;
import static com.example.movieapp.AppHarness.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.movieapp.activity.DetailsActivity;
import com.example.movieapp.activity.MainActivity;
import com.example.movieapp.constant.Constant;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.model.Movie;

import java.util.ArrayList;

import moviestub.MovieServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J6 details, J7 watch list, J8 viewing history. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Read for hits(path), which counts requests made to a path.
     */
    private MovieServer server;
    private MainActivity main;

    /**
     * start() clears the shared holders and database instance, so no back list, history or
     * database handle carries over from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHarness.start();
        main = AppHarness.startMain();
    }

    /**
     * The row is an index in home's vertical list and the cell an index in that row's horizontal
     * rv_list. item() scrolls each into view so its view holder exists.
     */
    private View homeCell(int row, int cell) {
        RecyclerView rows = view(main, "home", R.id.rv_base);
        return item(item(rows, row).findViewById(R.id.rv_list), cell);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheMovieRelatedPagesAreCachedAndBackReturns() {
        DetailsActivity details = openDetails(main, homeCell(0, 0));
        assertEquals("The Lighthouse Keeper's Daughter", text(details, R.id.title));
        // Year and runtime are shown joined on one line.
        assertEquals("2019 - 112 min", text(details, R.id.txt_year_and_duration));
        assertEquals("7.8", text(details, R.id.txt_point));
        assertEquals("Drama", text(details, R.id.txt_genre));
        assertEquals("Ines Calloway, Teodor Vask", text(details, R.id.txt_writer));
        assertEquals("United Kingdom, Canada", text(details, R.id.txt_country));
        assertTrue(text(details, R.id.txt_overview).contains("keep the light burning"));

        TextView overview = details.findViewById(R.id.txt_overview);
        ImageView more = details.findViewById(R.id.btn_more_overview);
        // The first tap expands the overview to 100 lines and marks the button "minus"; the second
        // collapses it back to 2.
        more.performClick();
        assertEquals(100, overview.getMaxLines());
        assertEquals("minus", more.getTag());
        more.performClick();
        assertEquals(2, overview.getMaxLines());

        RecyclerView related = details.findViewById(R.id.rv_list);
        // Scrolls to position 3, then waits for six items. titles() drops a trailing cell of view
        // type 1, so six items give these five titles.
        item(related, 3);
        waitUntil(() -> related.getAdapter().getItemCount() == 6);
        assertEquals(asList("Paper Boats", "Quiet Harbor", "Le Dernier Tramway", "Glass Orchard",
                "River of Lanterns"), titles(related));

        DetailsActivity second = openDetails(details, item(related, 0));
        assertEquals("Paper Boats", text(second, R.id.title));
        // Counted before going back and compared after, so returning must not request this path
        // again.
        int requests = server.hits("/v1/movies/tt0000001");
        // Going back finishes this screen and starts a new DetailsActivity for the previous movie,
        // which must show without a new request.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        DetailsActivity first = waitForDetails(shadowOf(second).getNextStartedActivity());
        assertEquals("The Lighthouse Keeper's Daughter", text(first, R.id.title));
        assertEquals(requests, server.hits("/v1/movies/tt0000001"));

        // Back from the first details screen starts MainActivity rather than another details
        // screen.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownMovieShowsFailed() {
        // An id the server does not know, with an empty cover and link, no languages and a rating
        // of 0.
        Movie movie = new Movie("tt9999999", "Gone", "", "", new ArrayList<>(), 0);
        Intent intent = new Intent(main, DetailsActivity.class).putExtra(Constant.bundle_key_movie, movie);
        waitForDetails(intent);
        // The load failure shows up only as this toast.
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchListButtonAddsAndRemovesAndTheTabShowsTheList() {
        // Opening the tab first, while the list is empty, shows the placeholder.
        main.findViewById(R.id.tab_watch_list).performClick();
        waitUntil(() -> view(main, "watch_list", R.id.empty_list).getVisibility() == View.VISIBLE);

        DetailsActivity details = openDetails(main, homeCell(0, 0));
        ImageView button = details.findViewById(R.id.btn_add_watchlist);
        // Three taps on one button add, remove and add again, so this movie ends up in the list
        // once.
        button.performClick();
        waitUntil(() -> "Added to list!".equals(snackbar(details)));
        assertEquals(R.drawable.ic_remove_list_white, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        waitUntil(() -> "Removed from list!".equals(snackbar(details)));
        assertEquals(R.drawable.ic_add_list_white, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        // Opens a second movie from home's second row and adds it with one tap.
        openDetails(main, homeCell(1, 1)).findViewById(R.id.btn_add_watchlist).performClick();

        // Switching away and back shows the watch list fragment again, so it reloads with both
        // additions.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_watch_list).performClick();
        RecyclerView grid = view(main, "watch_list", R.id.rv_base);
        // Three items are the two movies plus the trailing type-1 cell that titles() drops. The
        // newer addition is listed first.
        waitUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 3);
        assertEquals(asList("Cold Signal", "The Lighthouse Keeper's Daughter"), titles(grid));
    }

    /**
     * Returns null while no snackbar has been shown.
     */
    private static String snackbar(DetailsActivity details) {
        TextView text = details.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void historyTabShowsPlayedMoviesNewestFirstOrThePlaceholder() throws Exception {
        main.findViewById(R.id.tab_history).performClick();
        waitUntil(() -> view(main, "history", R.id.empty_list).getVisibility() == View.VISIBLE);

        // The rows go straight into the database, without playing anything.
        SQLite history = SQLite.getInstance(RuntimeEnvironment.getApplication());
        history.insertHistoryItem(new Movie("tt0000005", "Noodle Wars", "", "", new ArrayList<>(asList("en")), 6.4));
        // The pause separates the two inserts in time; the expected order puts the later one
        // first.
        Thread.sleep(5);
        history.insertHistoryItem(new Movie("tt0000013", "Clockwork Fox", "", "", new ArrayList<>(asList("en")), 7.7));
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_history).performClick();
        RecyclerView grid = view(main, "history", R.id.rv_base);
        waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        // Once rows exist, the placeholder is hidden.
        assertEquals(View.GONE, view(main, "history", R.id.empty_list).getVisibility());
        assertEquals(asList("Clockwork Fox", "Noodle Wars"), titles(grid));
    }
}

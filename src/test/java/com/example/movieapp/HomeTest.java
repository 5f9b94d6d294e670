/*
 * Tests MainActivity's home screen against a local MovieServer. It checks the section rows and
 * their movies, paging inside one row when its end is reached, opening a section's full grid and
 * going back, and the toast for a page that fails. setUp runs before each test, so every test gets
 * its own server handle and a freshly started activity. Fragment transactions and network replies
 * land asynchronously, so each check that follows a click, scroll or page request first polls with
 * waitUntil.
 */
package com.example.movieapp;

import static com.example.movieapp.AppHarness.item;
import static com.example.movieapp.AppHarness.titles;
import static com.example.movieapp.AppHarness.view;
import static com.example.movieapp.AppHarness.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.movieapp.activity.MainActivity;
import com.example.movieapp.model.Section;

import java.util.ArrayList;

import moviestub.MovieServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J1 home screen, J2 paging in a row, J3 a section's grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept so a test can build request URLs from server.url().
     */
    private MovieServer server;
    private MainActivity activity;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.start();
        activity = AppHarness.startMain();
        // The outer list of section rows, found through the fragment tagged "home".
        rows = view(activity, "home", R.id.rv_base);
    }

    @Test
    public void homeShowsTheServiceSectionsInOrderWithTheirMovies() {
        // The server's home reply holds four sections, and they must appear in this order.
        assertEquals(4, rows.getAdapter().getItemCount());
        String[] sections = {"Drama", "Thriller", "Comedy", "Animation"};
        for (int i = 0; i < sections.length; i++) {
            assertEquals(sections[i], ((TextView) item(rows, i).findViewById(R.id.txt_title)).getText().toString());
        }
        // Row 1 is Thriller and row 3 is Animation; each inner rv_list shows only the first page
        // of that section.
        assertEquals(asList("Quiet Harbor", "Cold Signal", "The Ninth Floor"),
                titles(item(rows, 1).findViewById(R.id.rv_list)));
        assertEquals(asList("Pip and the Paper Moon", "Clockwork Fox"),
                titles(item(rows, 3).findViewById(R.id.rv_list)));
    }

    @Test
    public void rowEndLoadsTheNextPageIntoThatRowAlsoAfterScrollingAwayAndBack() {
        // Without a view cache, scrolling away and back binds the first row anew.
        rows.setItemViewCacheSize(0);
        // Reaching row 3 scrolls the Drama row off screen. Fetching row 0 afterwards rebinds it,
        // so the paging below runs on a rebound row.
        item(rows, 3);
        RecyclerView drama = item(rows, 0).findViewById(R.id.rv_list);

        // Reaching position 3 of Drama's list requests page two. The count of 7 is six titles plus
        // one trailing cell that titles() does not return.
        item(drama, 3);
        waitUntil(() -> drama.getAdapter().getItemCount() == 7);
        // A one-element array lets the anonymous observer store a value, because captured locals
        // must be effectively final.
        int[] removed = {-1};
        drama.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] = positionStart;
            }
        });
        assertEquals(asList("The Lighthouse Keeper's Daughter", "Paper Boats", "Quiet Harbor",
                "Le Dernier Tramway", "Glass Orchard", "River of Lanterns"), titles(drama));
        // Thriller still has 4 entries (three titles plus its cell), which shows the new page went
        // only into Drama.
        assertEquals(4, ((RecyclerView) item(rows, 1).findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // The third page is empty: the "more" cell goes and the movies stay.
        drama.scrollToPosition(6);
        // Binding position 6 requests page three, which is empty. Only the trailing cell is
        // removed, so the count goes from 7 to 6 and the removal starts at 6.
        waitUntil(() -> drama.getAdapter().getItemCount() == 6);
        assertEquals(6, removed[0]);
        assertEquals("River of Lanterns", ((TextView) item(drama, 5).findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void sectionTapShowsAllItsMoviesInAGridWithNextPages() {
        // Row 2 is Comedy. Tapping its root opens the "all_movies" fragment and hides "home".
        item(rows, 2).findViewById(R.id.root).performClick();
        RecyclerView grid = view(activity, "all_movies", R.id.rv_base);
        // The grid's adapter is set only after the first page arrives.
        waitUntil(() -> grid.getAdapter() != null);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("all_movies").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isHidden());

        item(grid, 3);
        // 6 entries are the five titles asserted below plus one entry that titles() leaves out.
        waitUntil(() -> grid.getAdapter().getItemCount() == 6);
        assertEquals(asList("Noodle Wars", "My Uncle the Astronaut", "Mango Season", "Double Booking",
                "Pip and the Paper Moon"), titles(grid));

        // Back hides the grid again, but the fragment switch is asynchronous, hence the wait.
        activity.onBackPressed();
        waitUntil(() -> !activity.getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }

    @Test
    public void aPageThatFailsShowsFailed() {
        // The section is handed straight to the activity with a page URL the server does not
        // answer successfully, so the grid's load ends in the "Failed" toast.
        activity.onClickSectionItem(new Section(0, new ArrayList<>(), "Nowhere",
                server.url() + "v1/sections/Nowhere?page=2"));
        waitUntil(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Tests the search tab of MainActivity. It covers the empty-query toast, a search that pages its
 * results and saves its text in SQLite, leaving before the reply arrives, the history suggestions
 * (newest first, filtered by the typed text, removable, tappable), and YouTube suggestions after
 * activation. Each test calls openSearch itself, because some must seed history or install the
 * plugin before the activity is built. The same RecyclerView shows either suggestions or results,
 * so tests wait for MovieAdapter to know that results are shown.
 */
package com.example.movieapp;

import static com.example.movieapp.AppHarness.item;
import static com.example.movieapp.AppHarness.titles;
import static com.example.movieapp.AppHarness.view;
import static com.example.movieapp.AppHarness.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.movieapp.activity.MainActivity;
import com.example.movieapp.adapter.MovieAdapter;
import com.example.movieapp.adapter.SuggestionListAdapter;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.model.SuggestionItem;
import com.example.movieapp.suggestion_util.Localization;

import java.util.ArrayList;
import java.util.List;

import moviestub.MovieServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J4 search and J5 suggestions, on MainActivity's search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MovieServer server;
    /**
     * Kept so a test can drive the lifecycle down to destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EditText input;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.start();
    }

    private void openSearch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tab_search).performClick();
        input = activity.findViewById(R.id.txt_search);
        list = view(activity, "search", R.id.rv_base);
        // The tab click switches fragments asynchronously, so the search fragment must be visible
        // before input is used.
        waitUntil(() -> !activity.getSupportFragmentManager().findFragmentByTag("search").isHidden());
    }

    private List<String> suggestions(int count) {
        // Waits for exactly count rows, then reads each row's query text in display order.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((TextView) item(list, i).findViewById(R.id.item_suggestion_query)).getText().toString());
        }
        return texts;
    }

    @Test
    public void doneSearchesSavesTheTextAndPagesTheResults() {
        openSearch();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty query only shows a toast; the list keeps its suggestion adapter.
        assertEquals(activity.getString(R.string.toast_empty_query), ShadowToast.getTextOfLatestToast());

        input.setText("the");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> list.getAdapter() instanceof MovieAdapter);
        item(list, 3);
        // Reaching position 3 requests page two. 5 entries are the four titles below plus one
        // entry that titles() does not return.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(asList("The Lighthouse Keeper's Daughter", "My Uncle the Astronaut", "The Ninth Floor",
                "Pip and the Paper Moon"), titles(list));
        // The query just searched is saved and listed first.
        assertEquals("the", SQLite.getInstance(activity).getSearchHistoryItemList().get(0).getText());
    }

    @Test
    public void leavingBeforeTheSearchReplyArrivesDoesNotCrash() {
        openSearch();
        // The hit count taken before the search lets the wait below detect this test's own
        // request.
        int searches = server.hits("/v1/movies/search");
        input.setText("the");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The activity is destroyed before the reply. Waiting for the server hit and idling 500 ms
        // lets the reply arrive and be handled after destroy; the test fails only if that throws.
        controller.pause().stop().destroy();
        waitUntil(() -> server.hits("/v1/movies/search") > searches);
        AppHarness.idle(500);
    }

    @Test
    public void historyShowsNewestFirstFiltersByTextRemovesAndSearchesATappedEntry() throws Exception {
        SQLite history = SQLite.getInstance(RuntimeEnvironment.getApplication());
        history.insertSearchHistoryItem("paper");
        // The sleeps space the inserts apart so their newest-first order is unambiguous.
        Thread.sleep(5);
        history.insertSearchHistoryItem("fox");
        Thread.sleep(5);
        history.insertSearchHistoryItem("harbor");
        openSearch();
        assertEquals(asList("harbor", "fox", "paper"), suggestions(3));

        // "o" matches harbor and fox but not paper.
        input.setText("o");
        assertEquals(asList("harbor", "fox"), suggestions(2));

        // Row 1 is fox. Its suggestion_insert control deletes the entry, so the filtered list
        // shrinks to harbor and the table drops from three entries to two.
        item(list, 1).findViewById(R.id.suggestion_insert).performClick();
        assertEquals(asList("harbor"), suggestions(1));
        assertEquals(2, history.getSearchHistoryItemList().size());

        // With history hidden, only the live suggestions stay.
        SuggestionListAdapter live = new SuggestionListAdapter(activity);
        live.setShowSuggestionHistory(false);
        live.setItems(asList(new SuggestionItem(1, true, "fox"), new SuggestionItem(-1, false, "clockwork fox"),
                new SuggestionItem(2, true, "paper"), new SuggestionItem(-1, false, "paper moon")));
        assertEquals(2, live.getItemCount());

        // Tapping the search control copies harbor into the input and runs the search, which
        // matches only Quiet Harbor.
        item(list, 0).findViewById(R.id.suggestion_search).performClick();
        assertEquals("harbor", input.getText().toString());
        waitUntil(() -> list.getAdapter() instanceof MovieAdapter);
        assertEquals(asList("Quiet Harbor"), titles(list));
    }

    @Test
    public void activatedTypingAddsYouTubeSuggestionsAfterTheHistoryMatches() {
        SQLite.getInstance(RuntimeEnvironment.getApplication()).insertSearchHistoryItem("fox");
        // Activation makes typing also fetch YouTube suggestions, which appear after the history
        // matches.
        AppHarness.installPlugin();
        openSearch();
        input.setText("fox");
        assertEquals(asList("fox", "clockwork fox"), suggestions(2));
        assertEquals("US", Localization.getPreferredContentCountry().getCountryCode());
        // The live suggestion in row 1 does not show the control that removes history entries.
        assertTrue(((View) item(list, 1).findViewById(R.id.suggestion_insert)).getVisibility() != View.VISIBLE);
    }
}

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
import com.example.movieapp.db.SQLite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J4 search and J5 suggestions, on MainActivity's search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity activity;
    private EditText input;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
    }

    private void openSearch() {
        activity = AppHarness.startMain();
        activity.findViewById(R.id.tab_search).performClick();
        input = activity.findViewById(R.id.txt_search);
        list = view(activity, "search", R.id.rv_base);
        waitUntil(() -> activity.findViewById(R.id.search_bar).getVisibility() == View.VISIBLE);
    }

    private List<String> suggestions(int count) {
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
        assertEquals(activity.getString(R.string.toast_empty_query), ShadowToast.getTextOfLatestToast());

        input.setText("the");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> list.getAdapter() instanceof MovieAdapter);
        item(list, 3);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(asList("The Lighthouse Keeper's Daughter", "My Uncle the Astronaut", "The Ninth Floor",
                "Pip and the Paper Moon"), titles(list));
        assertEquals("the", SQLite.getInstance(activity).getSearchHistoryItemList().get(0).getText());
    }

    @Test
    public void historyShowsNewestFirstFiltersByTextRemovesAndSearchesATappedEntry() throws Exception {
        SQLite history = SQLite.getInstance(RuntimeEnvironment.getApplication());
        history.insertSearchHistoryItem("paper");
        Thread.sleep(5);
        history.insertSearchHistoryItem("fox");
        Thread.sleep(5);
        history.insertSearchHistoryItem("harbor");
        openSearch();
        assertEquals(asList("harbor", "fox", "paper"), suggestions(3));

        input.setText("o");
        assertEquals(asList("harbor", "fox"), suggestions(2));

        item(list, 1).findViewById(R.id.suggestion_insert).performClick();
        assertEquals(asList("harbor"), suggestions(1));
        assertEquals(2, history.getSearchHistoryItemList().size());

        item(list, 0).findViewById(R.id.suggestion_search).performClick();
        assertEquals("harbor", input.getText().toString());
        waitUntil(() -> list.getAdapter() instanceof MovieAdapter && list.getAdapter().getItemCount() == 2);
        assertEquals(asList("Quiet Harbor"), titles(list));
    }

    @Test
    public void activatedTypingAddsYouTubeSuggestionsAfterTheHistoryMatches() {
        SQLite.getInstance(RuntimeEnvironment.getApplication()).insertSearchHistoryItem("fox");
        AppHarness.installPlugin();
        openSearch();
        input.setText("fox");
        assertEquals(asList("fox", "clockwork fox"), suggestions(2));
        assertTrue(((View) item(list, 1).findViewById(R.id.suggestion_insert)).getVisibility() != View.VISIBLE);
    }
}

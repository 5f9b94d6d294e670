/*
 * Drives the search screen: the text field, back and clear buttons live in the host activity's
 * layout, while the fragment's RecyclerView shows either suggestions or a grid of results. Each
 * text change cancels any pending remote suggestion request, lists saved search history matching
 * the text and, when the preference is on, appends remote suggestions fetched with RxJava.
 * Confirming with the keyboard's done action or tapping a suggestion calls search, which stores
 * the query in SQLite history, cancels pending suggestions and replaces the list with a
 * MovieAdapter grid. That adapter calls back through getMoreItem to fetch further pages. onAttach
 * must run before onCreateView because it creates the suggestion adapter the listeners are wired
 * to.
 */
package com.example.movieapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.movieapp.R;
import com.example.movieapp.adapter.MovieAdapter;
import com.example.movieapp.adapter.SuggestionListAdapter;
import com.example.movieapp.constant.Constant;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.helper.Helper;
import com.example.movieapp.listener.MoreItemListener;
import com.example.movieapp.listener.MovieItemListener;
import com.example.movieapp.listener.OnMovieFinishListener;
import com.example.movieapp.model.Movie;
import com.example.movieapp.model.SearchHistoryItem;
import com.example.movieapp.model.Section;
import com.example.movieapp.model.SuggestionItem;
import com.example.movieapp.suggestion_util.ExtractorHelper;
import com.example.movieapp.util.ApiUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchFragment extends Fragment implements View.OnClickListener,
        MoreItemListener {
    private final String TAG = SearchFragment.class.getSimpleName();

    private ImageView btnBack;
    private ImageView btnClear;

    private EditText inputText;
    private ProgressBar loading;
    private RecyclerView rvBase;

    private MovieItemListener movieItemListener;
    private MovieAdapter movieAdapter;
    private SuggestionListAdapter suggestionListAdapter;
    /**
     * Set only when the done action fires with non-empty text; tapping a suggestion does not
     * update it.
     */
    private String query = "";
    private GridLayoutManager layoutManager;
    private SharedPreferences pref;
    // The pending remote suggestion request; a newer text, a search or the view's end cancels it.
    private final SerialDisposable suggestionRequest = new SerialDisposable();

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        // Order matters: the preferences must be loaded before any text change reads them, and the
        // views must be found before listeners are attached to them.
        initHelper();
        initComponents(view);
        setOnClickListeners(btnBack, btnClear);
        searchViewTextChangeListener();
        searchViewEditorClickListener();
        return view;
    }

    private void initComponents(View v) {
        if (getActivity() == null) return;
        // These three views are looked up in the activity, not in the inflated view, so they
        // belong to the host's layout; with no activity the method returns and leaves them null.
        btnBack = getActivity().findViewById(R.id.btn_back_search);

        btnClear = getActivity().findViewById(R.id.btn_clear);
        btnClear.setVisibility(View.GONE);

        inputText = getActivity().findViewById(R.id.txt_search);

        loading = v.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        rvBase = v.findViewById(R.id.rv_base);
        float density = getResources().getDisplayMetrics().density;
        // Converts 20 dp and 10 dp to pixels, rounding to nearest: at density 2.75 this gives 55
        // px sides and 28 px top and bottom.
        int padding = (int) (20 * density + 0.5f);
        int smallPadding = (int) (10 * density + 0.5f);
        rvBase.setPadding(padding, smallPadding, padding, smallPadding);
    }

    private void initHelper() {
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    private void setOnClickListeners(View... view) {
        for (View v : view) {
            v.setOnClickListener(this);
        }
    }

    private void searchViewTextChangeListener() {
        // Tapping a suggestion fills the field with its text, moves the cursor to the end and runs
        // the search as if it had been typed.
        suggestionListAdapter.setListener(item -> {
            inputText.setText(item.getQuery());
            inputText.setSelection(inputText.getText().length());
            loading.setVisibility(View.VISIBLE);
            rvBase.setVisibility(View.INVISIBLE);
            new Helper(getActivity()).hideKeyboard(inputText);
            search(item.getQuery());
        });

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Any earlier remote request is cancelled first, so a slow reply for older text
                // cannot overwrite suggestions for the current text.
                suggestionRequest.set(null);

                if (s.isEmpty()) btnClear.setVisibility(View.GONE);
                else btnClear.setVisibility(View.VISIBLE);

                List<SuggestionItem> items = new ArrayList<>();
                // With empty text the full search history is shown instead of matches.
                if (s.isEmpty()) {
                    setOnlyHistoryItems();
                    return;
                } else {
                    List<SearchHistoryItem> searchHistoryItems = SQLite.getInstance(getActivity())
                            .getSearchHistoryItemListByText(s);

                    for (SearchHistoryItem item : searchHistoryItems) {
                        // History matches are marked with true and keep their database uid.
                        items.add(new SuggestionItem(item.getUid(), true, item.getText()));
                    }
                }

                // Remote suggestions are fetched only when this preference is on. The request runs
                // on the io scheduler and delivers on the main thread, appending entries with uid
                // -1 after the history matches. Without it, or when the request fails, the history
                // matches show alone.
                boolean activateSuggestions = pref.getBoolean(Constant.pref_activate, false);
                if (activateSuggestions) {
                    suggestionRequest.set(ExtractorHelper.suggestionsFor(s)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    list -> {
                                        // Remote entries are appended after the history matches in
                                        // the same list the lambda captured, so history stays on
                                        // top.
                                        Log.e(TAG, "afterTextChanged: " + list.toString());
                                        for (String entry : list) {
                                            items.add(new SuggestionItem(-1,
                                                    false, entry));
                                        }
                                        getSuggestions(items);
                                    },
                                    throwable -> {
                                        // On error the history matches are still shown, alone.
                                        onError(throwable);
                                        getSuggestions(items);
                                    }
                            ));
                } else {
                    getSuggestions(items);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    void onError(Throwable e) {
        Log.e(TAG, "onError: " + e.getMessage());
    }

    private void setOnlyHistoryItems() {
        List<SuggestionItem> items = new ArrayList<>();
        List<SearchHistoryItem> searchHistoryItems = SQLite.getInstance(getActivity()).getSearchHistoryItemList();
        for (SearchHistoryItem item : searchHistoryItems) {
            items.add(new SuggestionItem(item.getUid(), true, item.getText()));
        }
        getSuggestions(items);
    }

    private void getSuggestions(List<SuggestionItem> items) {
        // Each call switches the list back to a vertical layout with the suggestion adapter,
        // replacing any result grid; setItems is posted so it runs after the current message on
        // the view's queue.
        rvBase.smoothScrollToPosition(0);
        rvBase.post(() -> suggestionListAdapter.setItems(items));
        rvBase.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvBase.setAdapter(suggestionListAdapter);
    }

    private void searchViewEditorClickListener() {
        inputText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the done action triggers a search; returning true consumes it, while an empty
            // query shows a toast and returns false like any other action.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                query = inputText.getText().toString();
                if (query.length() > 0) {
                    loading.setVisibility(View.VISIBLE);
                    rvBase.setVisibility(View.INVISIBLE);
                    new Helper(getActivity()).hideKeyboard(inputText);
                    search(query);
                    return true;
                } else {
                    Toast.makeText(getActivity(), R.string.toast_empty_query, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
    }

    private void search(String query) {
        // The query is saved to search history before the network call, so it is kept even if the
        // search fails.
        SQLite.getInstance(getActivity()).insertSearchHistoryItem(query);
        suggestionRequest.set(null);
        ApiUtil.getInstance().searchMovie(query, new OnMovieFinishListener() {
            @Override
            public void onSuccess(Section section) {
                if (getActivity() == null) return;
                // Movies are copied into a new list so later addMore calls do not change the list
                // held by the returned Section.
                List<Movie> movies = new ArrayList<>(section.getMovies());
                // The fragment is passed as the MoreItemListener, so the adapter can ask for the
                // page at the stored next-page URL through getMoreItem.
                movieAdapter = new MovieAdapter(getActivity(), movies, movieItemListener, SearchFragment.this, true);
                movieAdapter.setNextPageUrl(section.getNextPage());
                DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                // Same column rule as the other grids: screen width in dp divided by 100, for
                // example 392.7 dp gives 3 columns.
                int numberOfColumns = (int) ((metrics.widthPixels / metrics.density) / 100);
                layoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
                rvBase.setLayoutManager(layoutManager);
                rvBase.setAdapter(movieAdapter);

                loading.setVisibility(View.GONE);
                rvBase.setVisibility(View.VISIBLE);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.anim_first_show_list);
                rvBase.setLayoutAnimation(controller);
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();

                // Only the progress bar is hidden here; the list keeps the INVISIBLE state set
                // before the search.
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void getMoreMovie(String url, int position) {
        ApiUtil.getInstance().getMoreFromNextPage(url, position, new OnMovieFinishListener() {
            @Override
            public void onSuccess(Section section) {
                if (getActivity() == null) return;
                movieAdapter.addMore(section.getMovies());
                // The next-page URL is replaced on every page so the following request continues
                // from the newest page.
                movieAdapter.setNextPageUrl(section.getNextPage());
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                // On failure addMore still runs, with an empty list, so nothing is appended.
                movieAdapter.addMore(new ArrayList<>());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Clearing the text fires afterTextChanged, which hides the clear button and reloads
            // history suggestions.
            inputText.setText("");
            inputText.requestFocus();
            new Helper(getActivity()).showKeyboard();
            // History is loaded directly while no search has been confirmed with the done action.
            if (query.equals(""))
                setOnlyHistoryItems();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_search:
                if (getActivity() != null) {
                    new Helper(getActivity()).hideKeyboard(inputText);
                    // The back press waits 200 ms after the keyboard is hidden, and the activity
                    // is checked again before it runs.
                    new Handler().postDelayed(() -> {
                        if (getActivity() != null) getActivity().onBackPressed();
                    }, 200);
                }
                break;
            case R.id.btn_clear:
                // Setting empty text goes through the TextWatcher, which hides this button and
                // shows the full history.
                inputText.setText("");
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The suggestion adapter is built here, from the attach context, so it exists when
        // onCreateView wires its item listener.
        suggestionListAdapter = new SuggestionListAdapter(context);
        suggestionListAdapter.setShowSuggestionHistory(true);
        if (context instanceof MovieItemListener) {
            movieItemListener = (MovieItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MovieItemListener");
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view goes stops a late suggestion reply from touching the
        // destroyed RecyclerView.
        suggestionRequest.set(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the departed activity.
        movieItemListener = null;
    }

    @Override
    public void getMoreItem(String nextPageUrl, int position) {
        getMoreMovie(nextPageUrl, position);
    }
}

/*
 * Turns taps on the four tabs, movie cells and section items into fragment switches or a details
 * screen, and shows the results of the update check made at startup. All five fragments share one
 * container. showFragment shows the target, hides every other visible one, sets the search bar's
 * visibility and records the tag in FragmentStateHolder. onBackPressed pops that record to step
 * back. FragmentStateHolder is a shared getInstance() object, so onCreate resets it before
 * recording home; otherwise the back list would carry tags from an earlier activity.
 */
package com.example.movieapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.movieapp.R;
import com.example.movieapp.constant.Constant;
import com.example.movieapp.fragment.HistoryFragment;
import com.example.movieapp.fragment.HomeFragment;
import com.example.movieapp.fragment.SearchFragment;
import com.example.movieapp.fragment.WatchListFragment;
import com.example.movieapp.fragment.inside.AllMoviesFragment;
import com.example.movieapp.holder.FragmentStateHolder;
import com.example.movieapp.holder.MovieHistoryHolder;
import com.example.movieapp.listener.MovieItemListener;
import com.example.movieapp.listener.OnUpdateListener;
import com.example.movieapp.listener.SectionItemListener;
import com.example.movieapp.model.Movie;
import com.example.movieapp.model.Section;
import com.example.movieapp.util.ApiUtil;

/**
 * Launcher. Hosts the home, search, watch list, history and all-movies fragments, which are added
 * once and then hidden or shown; FragmentStateHolder keeps the order in which they were shown for
 * back navigation.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        MovieItemListener, SectionItemListener, OnUpdateListener {

    private static final String TAG_HOME = "home";
    private static final String TAG_SEARCH = "search";
    private static final String TAG_WATCH_LIST = "watch_list";
    private static final String TAG_HISTORY = "history";
    private static final String TAG_ALL_MOVIES = "all_movies";
    /**
     * Index i pairs each fragment in addFragments with its tag. showFragment looks up every tag,
     * so a tag with no added fragment would make fragment.isHidden() throw a NullPointerException.
     */
    private static final String[] TAGS = {TAG_HOME, TAG_SEARCH, TAG_WATCH_LIST, TAG_HISTORY, TAG_ALL_MOVIES};

    /**
     * Visible only while the search fragment is shown; showFragment sets it on every switch.
     */
    private View searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        searchBar = findViewById(R.id.search_bar);
        // All four tabs share this activity's onClick, which picks the fragment by view id.
        for (int id : new int[]{R.id.tab_home, R.id.tab_search, R.id.tab_watch_list, R.id.tab_history}) {
            findViewById(id).setOnClickListener(this);
        }

        FragmentStateHolder.getInstance().resetList();
        // After recreation, the FragmentManager restores the fragments under their tags, so adding
        // them again would put a second copy of each in the container.
        if (savedInstanceState == null) addFragments();
        // The back list starts at home. Pressing back from there removes home, leaves the list
        // empty and closes the app.
        FragmentStateHolder.getInstance().addFragment(TAG_HOME);

        ApiUtil.getInstance().checkUpdate(this, this);
    }

    private void addFragments() {
        Fragment[] fragments = {new HomeFragment(), new SearchFragment(), new WatchListFragment(),
                new HistoryFragment(), new AllMoviesFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.fragment_container, fragments[i], TAGS[i]);
            // All but home start hidden, so that showing one runs its onHiddenChanged load.
            if (i > 0) transaction.hide(fragments[i]);
        }
        transaction.commit();
    }

    /**
     * Example: tapping search while home is shown hides home, shows search, leaves the three
     * already hidden fragments untouched, makes the search bar visible and appends "search" to the
     * back list. Fragments that are already hidden get no hide call.
     */
    private void showFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String t : TAGS) {
            Fragment fragment = fragmentManager.findFragmentByTag(t);
            if (t.equals(tag)) transaction.show(fragment);
            else if (!fragment.isHidden()) transaction.hide(fragment);
        }
        transaction.commit();
        searchBar.setVisibility(tag.equals(TAG_SEARCH) ? View.VISIBLE : View.GONE);
        FragmentStateHolder.getInstance().addFragment(tag);
    }

    @Override
    public void onBackPressed() {
        // Leaves the fragment shown last and shows the one before it; with none left, the app
        // closes.
        FragmentStateHolder holder = FragmentStateHolder.getInstance();
        // Drops the screen being left before reading the new last tag, which is the one to return
        // to.
        holder.removeFragment(holder.getLastFragmentTag());
        if (holder.getFragmentTagList().isEmpty()) {
            super.onBackPressed();
        } else {
            showFragment(holder.getLastFragmentTag());
        }
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through and change nothing.
        switch (view.getId()) {
            case R.id.tab_home:
                showFragment(TAG_HOME);
                break;
            case R.id.tab_search:
                showFragment(TAG_SEARCH);
                break;
            case R.id.tab_watch_list:
                showFragment(TAG_WATCH_LIST);
                break;
            case R.id.tab_history:
                showFragment(TAG_HISTORY);
                break;
        }
    }

    @Override
    public void onClickMovieListItem(View view, Movie movie) {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra(Constant.bundle_key_movie, movie);
        startActivity(intent);
        // Applies to the transition started just above, so it has to come after startActivity.
        overridePendingTransition(R.anim.slide_up, R.anim.exit);
        // DetailsActivity pops it again on back.
        MovieHistoryHolder.getInstance().addMovie(movie);
    }

    @Override
    public void onClickSectionItem(Section section) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constant.bundle_key_section, section);
        // The section goes into the arguments of the all-movies fragment that is already added,
        // rather than into a new fragment. It is set before showFragment so that the load run on
        // showing can read it.
        getSupportFragmentManager().findFragmentByTag(TAG_ALL_MOVIES).setArguments(bundle);
        showFragment(TAG_ALL_MOVIES);
    }

    /**
     * The dialog can be dismissed only when skip is allowed; its Update button opens the link and
     * keeps the dialog open.
     */
    @Override
    public void onUpdateExists(String link, boolean skip) {
        // Cancelable only when skip is true, so a forced update cannot be dismissed with back or
        // an outside tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.msg_update_available)
                .setCancelable(skip)
                .setPositiveButton(R.string.txt_update, null);
        // With a null listener, Skip only closes the dialog.
        if (skip) builder.setNegativeButton(R.string.txt_skip, null);
        AlertDialog dialog = builder.show();
        // getButton returns the button only after show(), so this must follow it. Setting the
        // button's own listener replaces the dialog's click handling, which would otherwise close
        // the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
    }

    @Override
    public void webServiceIsNotRunning() {
        // Long toast telling the user the service is down; nothing is retried here.
        Toast.makeText(this, R.string.msg_service_down, Toast.LENGTH_LONG).show();
    }
}

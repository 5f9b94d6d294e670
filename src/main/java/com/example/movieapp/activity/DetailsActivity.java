/*
 * Shows the details of one movie, passed in the intent as a parcelable extra. The screen is filled
 * from Details cached in DetailsHistoryHolder when one with the same id exists; otherwise the
 * details are fetched through ApiUtil. setData fills the views, caches the result and builds a
 * horizontal related-movies list that pages in more items through getMoreItem. The watchlist
 * button toggles the movie in SQLite. Opening a related movie pushes it onto MovieHistoryHolder,
 * and back pops it to reopen the previous movie or return to MainActivity. Watch buttons open
 * CustomPlayerActivity only when the activation preference is set; the trailer opens
 * YouTubePlayerActivity.
 */
package com.example.movieapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.movieapp.R;
import com.example.movieapp.adapter.MovieAdapter;
import com.example.movieapp.constant.Constant;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.helper.Helper;
import com.example.movieapp.holder.DetailsHistoryHolder;
import com.example.movieapp.holder.MovieHistoryHolder;
import com.example.movieapp.listener.MoreItemListener;
import com.example.movieapp.listener.MovieItemListener;
import com.example.movieapp.listener.OnDetailsFinishListener;
import com.example.movieapp.listener.OnMovieFinishListener;
import com.example.movieapp.model.Details;
import com.example.movieapp.model.Movie;
import com.example.movieapp.model.Section;
import com.example.movieapp.util.ApiUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

/**
 * Acts as the click handler for its own buttons and the listener for app bar scrolling. It also
 * receives related-movie clicks and paging requests from MovieAdapter.
 */
public class DetailsActivity extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, MovieItemListener, MoreItemListener {

    private static final String TAG = DetailsActivity.class.getSimpleName();

    /**
     * The movie from the intent. Its id keys the details cache, the watchlist and the details
     * request.
     */
    private Movie movie;

    private SharedPreferences pref;
    private AppBarLayout appBarLayout;

    private ProgressBar loading;
    private NestedScrollView scrollView;

    private ImageView btnBack;
    private ImageView cover;
    private ImageView icStar;
    private TextView title;
    private TextView imdbRating;
    private TextView txtGenre;
    private TextView txtTitleSection;
    private RecyclerView rvList;
    private ImageView btnAddToWatchList;
    private TextView btnWatchNow0, btnWatchNow1, btnWatchNow2;

    private CardView cvWatchNow0, cvWatchNow1, cvWatchNow2;

    private TextView txtWriter;
    private TextView txtCast;
    private TextView txtCompany;
    private TextView txtCountry;
    private TextView txtDirector;
    private TextView yearAndDuration;

    private RelativeLayout toolbarInside;

    // big overview
    private View moreShadow;
    private ImageView btnMoreOverview;
    private TextView overview;
    private TextView txtOverview;

    /**
     * Stays null until setData runs; the watch and trailer clicks return early while it is null.
     */
    private Details details;

    private RelativeLayout trailer;
    private ImageView trailerCover;

    private LinearLayout secAbout;
    private LinearLayout secRv;
    private LinearLayout secPlay;
    private LinearLayout secAction;
    private LinearLayout secMoreShadow;

    /**
     * Created only when the related section has movies; getMoreMovie appends to it.
     */
    private MovieAdapter movieAdapter;

    /**
     * Orientation and theme are set before super.onCreate so they apply to the window before
     * inflation. Views are bound before listeners are attached. getBundleData must run before
     * updateWatchlistBtn and checkFromHistory, because both read movie.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // change orientation
        setOrientation();

        // set theme that removes actionBar
        setTheme(R.style.DetailsTheme);

        // keep status bar visible
        setWindowFlag();

        // root
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // helper
        initHelper();

        // init components
        initComponents();

        // click listeners
        setOnClickListeners(btnBack, btnMoreOverview, btnAddToWatchList, trailer, btnWatchNow0, btnWatchNow1, btnWatchNow2, title);

        getBundleData();

        updateWatchlistBtn();

        // get data
        checkFromHistory();
    }

    /**
     * The sensor variants let the device flip between the two landscape or the two portrait
     * directions, but not leave the chosen one.
     */
    private void setOrientation() {
        if (Helper.isTablet(this))
            // landscape orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            // portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Scans the cached list for a Details whose id equals the movie's id and uses the first match;
     * a hit avoids a network request.
     */
    private void checkFromHistory() {
        Log.e(TAG, "checkFromHistory: ");
        boolean isInHistory = false;

        for (Details details : DetailsHistoryHolder.getInstance().getList()) {
            if (details.getId().equals(movie.getId())) {
                setData(details);
                isInHistory = true;
                break;
            }
        }

        if (!isInHistory)
            getData(movie.getId());
    }

    private void getBundleData() {
        movie = getIntent().getParcelableExtra(Constant.bundle_key_movie);
        // Requires the movie extra to be present, because it is dereferenced here.
        Log.e(TAG, "getBundleData: " + movie.getLanguagesStr());
    }

    /**
     * Every view passed here is handled by onClick, which dispatches on the view id.
     */
    private void setOnClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    private void setWindowFlag() {
        // keep status bar visible
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    private void initComponents() {
        // bind views
        toolbarInside = findViewById(R.id.toolbar_inside);
        appBarLayout = findViewById(R.id.app_bar_layout);
        // Each scroll of the app bar calls onOffsetChanged, which fades the trailer and toolbar.
        appBarLayout.addOnOffsetChangedListener(this);
        icStar = findViewById(R.id.ic_star);
        scrollView = findViewById(R.id.scroll_view);
        imdbRating = findViewById(R.id.txt_point);
        btnBack = findViewById(R.id.btn_back);
        btnAddToWatchList = findViewById(R.id.btn_add_watchlist);
        btnWatchNow0 = findViewById(R.id.btn_watch_now0);
        btnWatchNow1 = findViewById(R.id.btn_watch_now1);
        btnWatchNow2 = findViewById(R.id.btn_watch_now2);
        cvWatchNow0 = findViewById(R.id.cv_watch_now0);
        cvWatchNow1 = findViewById(R.id.cv_watch_now1);
        cvWatchNow2 = findViewById(R.id.cv_watch_now2);
        title = findViewById(R.id.title);
        txtGenre = findViewById(R.id.txt_genre);
        txtTitleSection = findViewById(R.id.txt_title);
        secRv = findViewById(R.id.sec_rv);
        secPlay = findViewById(R.id.sec_play);
        secAction = findViewById(R.id.sec_action);
        secAbout = findViewById(R.id.sec_about);
        txtWriter = findViewById(R.id.txt_writer);
        txtCast = findViewById(R.id.txt_cast);
        txtCompany = findViewById(R.id.txt_company);
        txtCountry = findViewById(R.id.txt_country);
        txtDirector = findViewById(R.id.txt_director);
        moreShadow = findViewById(R.id.more_shadow);
        overview = findViewById(R.id.overview);
        txtOverview = findViewById(R.id.txt_overview);
        rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        btnMoreOverview = findViewById(R.id.btn_more_overview);
        secMoreShadow = findViewById(R.id.sec_more_shadow);
        yearAndDuration = findViewById(R.id.txt_year_and_duration);
        loading = findViewById(R.id.loading);
        trailer = findViewById(R.id.trailer);
        trailerCover = findViewById(R.id.trailer_cover);
        cover = findViewById(R.id.cover);
    }

    private void initHelper() {
        pref = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * A null id only hides the spinner and leaves every field empty. Otherwise the request result
     * is applied in setData, or a toast is shown on failure.
     */
    private void getData(String id) {
        Log.e("TAG", "getData: " + id);

        if (id == null) {
            // not available
            loading.setVisibility(View.GONE);
            return;
        }
        ApiUtil.getInstance().getDetails(id, new OnDetailsFinishListener() {
            @Override
            public void onSuccess(Details details) {
                setData(details);
            }

            @Override
            public void onFail() {
                loading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills every section from the details. The year is the first four characters of the release
     * date, so "2020-07-10" with a runtime of 124 shows "2020 - 124 min". It runs for both cached
     * and fetched details.
     */
    private void setData(Details details) {
        Log.e(TAG, "setData: ");

        this.details = details;

        // Hands the details to the cache that checkFromHistory searches, so reopening the same
        // movie skips the request.
        DetailsHistoryHolder.getInstance().addDetails(details);

        //movie overview
        txtOverview.setText(details.getOverview());

        //movie year and duration
        yearAndDuration.setText(details.getReleaseDate().substring(0, 4) + " - "
                + details.getRuntime() + " min");

        //movie average rating
        imdbRating.setText(details.getImdbRatingStr());

        //related section title
        txtTitleSection.setText(details.getSection().getTitle());

        //movie writer
        txtWriter.setText(details.getWriter());

        //movie cast
        txtCast.setText(details.getCast());

        //movie studio
        txtCompany.setText(details.getCompany());

        //movie director
        txtDirector.setText(details.getDirector());

        //movie Country
        txtCountry.setText(details.getCountry());
        txtGenre.setText(details.getGenre());

        //movie title
        title.setText(details.getTitle());

        //movie trailer cover
        Glide.with(getApplicationContext())
                .load(details.getTrailerCover()).centerInside().skipMemoryCache(false)
                .into(trailerCover);

        //movie cover
        Glide.with(getApplicationContext())
                .load(details.getCover())
                .centerInside().skipMemoryCache(false)
                .into(cover);

        //related movie
        if (details.getSection().getMovies().size() > 0) {
            // The activity serves as both the item-click and the more-items listener. The
            // section's next-page URL seeds the adapter's paging.
            secRv.setVisibility(View.VISIBLE);
            movieAdapter = new MovieAdapter(this, details.getSection().getMovies(), this, this, false);
            movieAdapter.setNextPageUrl(details.getSection().getNextPage());
            LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
            linearSnapHelper.attachToRecyclerView(rvList);
            rvList.setAdapter(movieAdapter);
        }

        // INVISIBLE rather than GONE, so the spinner's space in the layout is kept.
        loading.setVisibility(View.INVISIBLE);

        // sections
        trailer.setVisibility(
                (details.getTrailerPath() != null && !details.getTrailerPath().isEmpty()) ?
                        View.VISIBLE : View.INVISIBLE);
        icStar.setVisibility(View.VISIBLE);

        // Up to three videos get a button. The weight sum equals the number of buttons, so the
        // visible buttons share the row equally; videos beyond the third get no button.
        int numberOfVideos = details.getVideos().size();
        secPlay.setVisibility(numberOfVideos > 0 ? View.VISIBLE : View.INVISIBLE);
        secPlay.setWeightSum(Math.min(numberOfVideos, 3));
        if (numberOfVideos > 0) {
            cvWatchNow0.setVisibility(View.VISIBLE);
            // The label is the watch-now text followed by the video's language in upper case, so
            // "en" gives "(EN)".
            btnWatchNow0.setText(getResources().getString(R.string.txt_watch_now) + " (" + details.getVideos().get(0).getLanguage().toUpperCase() + ")");
        }
        if (numberOfVideos > 1) {
            cvWatchNow1.setVisibility(View.VISIBLE);
            btnWatchNow1.setText(getResources().getString(R.string.txt_watch_now) + " (" + details.getVideos().get(1).getLanguage().toUpperCase() + ")");
        }
        if (numberOfVideos > 2) {
            cvWatchNow2.setVisibility(View.VISIBLE);
            btnWatchNow2.setText(getResources().getString(R.string.txt_watch_now) + " (" + details.getVideos().get(2).getLanguage().toUpperCase() + ")");
        }

        // This overrides the visibility set above: without the activation preference the whole
        // play row is removed, whatever the video count. onClick checks the same preference.
        if (!pref.getBoolean(Constant.pref_activate, false)) {
            secPlay.setVisibility(View.GONE);
        }
        secAction.setVisibility(View.GONE);

        secAbout.setVisibility(View.VISIBLE);

        // wait for drawing, then check the lines
        overview.setVisibility(View.VISIBLE);
        // The line count is read inside post, after the text has been laid out; before layout a
        // TextView reports no lines.
        txtOverview.post(() -> {
            if (txtOverview.getLineCount() > 2) {
                // Collapses to the same two lines that the more-overview toggle uses, and shows
                // the expand control.
                txtOverview.setMaxLines(2);
                secMoreShadow.setVisibility(View.VISIBLE);
            } else {
                secMoreShadow.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The icon mirrors the database state. It is called on create and after every watchlist
     * toggle, so it follows the outcome of each insert or remove.
     */
    private void updateWatchlistBtn() {
        btnAddToWatchList.setImageResource(
                SQLite.getInstance(this).checkWatchListItemExists(movie.getId()) ?
                        R.drawable.ic_remove_list_white : R.drawable.ic_add_list_white);
    }

    @Override
    public void onBackPressed() {
        // Pops the current movie. If an earlier one remains, it is reopened as a new screen;
        // otherwise the app returns to MainActivity. Either way this screen finishes.
        MovieHistoryHolder.getInstance().removeMovie();

        if (MovieHistoryHolder.getInstance().getSize() > 0)
            openMovieLast(MovieHistoryHolder.getInstance().getLastMovie());
        else
            exit();
    }

    /**
     * Finishes this screen and starts a fresh one for the previous movie, with the slide-down
     * transition that matches going back. The movie is not pushed again, since it is already last
     * in the holder.
     */
    private void openMovieLast(Movie movie) {
        finish();
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra(Constant.bundle_key_movie, movie);
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_watchlist:
                // Toggles membership: insert when absent, remove when present. The snackbar
                // appears only when the database call reports success.
                if (!SQLite.getInstance(this).checkWatchListItemExists(movie.getId())) {
                    if (SQLite.getInstance(this).insertWatchListItem(movie)) {
                        Snackbar.make(rvList, "Added to list!", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    if (SQLite.getInstance(this).removeWatchListItem(movie.getId()))
                        Snackbar.make(rvList, "Removed from list!", Snackbar.LENGTH_SHORT).show();
                }

                updateWatchlistBtn();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_more_overview:
                // The button's tag string holds the toggle state: "plus" means collapsed. 100
                // lines is used as the expanded limit.
                if (btnMoreOverview.getTag().equals("plus")) {
                    txtOverview.setMaxLines(100);
                    btnMoreOverview.setTag("minus");
                    btnMoreOverview.setImageResource(R.drawable.ic_up_white);
                    moreShadow.setVisibility(View.INVISIBLE);
                } else {
                    txtOverview.setMaxLines(2);
                    btnMoreOverview.setTag("plus");
                    btnMoreOverview.setImageResource(R.drawable.ic_down_white);
                    moreShadow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_watch_now0:
                // These guards cover taps before details load and taps without the activation
                // preference. The player receives both the movie and the chosen video's link.
                if (details == null) return;
                if (!pref.getBoolean(Constant.pref_activate, false)) return;
                String url0 = details.getVideos().get(0).getLink();
                Intent intent0 = new Intent(this, CustomPlayerActivity.class);
                intent0.putExtra(Constant.bundle_key_movie, movie);
                intent0.putExtra(Constant.bundle_key_movie_url, url0);
                startActivity(intent0);
                break;
            case R.id.btn_watch_now1:
                if (details == null) return;
                if (!pref.getBoolean(Constant.pref_activate, false)) return;
                String url1 = details.getVideos().get(1).getLink();
                Intent intent1 = new Intent(this, CustomPlayerActivity.class);
                intent1.putExtra(Constant.bundle_key_movie, movie);
                intent1.putExtra(Constant.bundle_key_movie_url, url1);
                startActivity(intent1);
                break;
            case R.id.btn_watch_now2:
                if (details == null) return;
                if (!pref.getBoolean(Constant.pref_activate, false)) return;
                String url2 = details.getVideos().get(2).getLink();
                Intent intent2 = new Intent(this, CustomPlayerActivity.class);
                intent2.putExtra(Constant.bundle_key_movie, movie);
                intent2.putExtra(Constant.bundle_key_movie_url, url2);
                startActivity(intent2);
                break;
            case R.id.trailer:
                if (details == null || details.getTrailerPath() == null ||
                        details.getTrailerPath().isEmpty())
                    return;

                // The "v" parameter, e.g. "watch?v=abc&t=5" gives "abc"; a link without it, such as
                // "youtu.be/abc", gives its last path segment.
                Uri trailerUri = Uri.parse(details.getTrailerPath());
                String id = trailerUri.getQueryParameter("v");
                if (id == null) id = trailerUri.getLastPathSegment();

                Intent intent = new Intent(this, YouTubePlayerActivity.class);
                intent.putExtra(Constant.bundle_key_movie_id, id);

                startActivity(intent);

                break;
            case R.id.title:
                // Marks the title selected; a TextView marquee scrolls only while its view is
                // selected.
                title.setSelected(true);
                break;
        }
    }

    /**
     * Used when no earlier movie remains in the history: this screen closes and MainActivity
     * starts again.
     */
    private void exit() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.slide_down);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded to minus the scroll range when collapsed, so
        // alpha fades from 1 to 0. With a range of 400 and an offset of -100 it gives 0.75.
        float percentage = (float) verticalOffset / appBarLayout.getTotalScrollRange() + 1;

        // The trailer, its cover and the inner toolbar share one alpha, so they fade together.
        trailer.setAlpha(percentage);
        trailerCover.setAlpha(percentage);
        toolbarInside.setAlpha(percentage);
    }

    /**
     * Appends the next page of movies and replaces the stored next-page URL, so the following
     * request continues from there.
     */
    private void getMoreMovie(String link) {
        ApiUtil.getInstance().getMoreFromNextPage(link, 0, new OnMovieFinishListener() {
            @Override
            public void onSuccess(Section section) {
                movieAdapter.addMore(section.getMovies());
                movieAdapter.setNextPageUrl(section.getNextPage());
            }

            @Override
            public void onFail() {
                Toast.makeText(DetailsActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void getMoreItem(String link, int position) {
        // The position is not used; only the link selects the page.
        getMoreMovie(link);
    }

    @Override
    public void onClickMovieListItem(View view, Movie movie) {
        openMovie(movie);
    }

    /**
     * This screen is not finished, and the movie is pushed after the start, so back on the new
     * screen can pop it and return to this one.
     */
    private void openMovie(Movie movie) {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra(Constant.bundle_key_movie, movie);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.exit);
        MovieHistoryHolder.getInstance().addMovie(movie);
    }

}

/*
 * Shows the movies of one section in a grid and loads more pages on demand. The section comes in
 * as a parcelable argument, but the grid is built only in getData, which runs each time the
 * fragment is shown through onHiddenChanged, not in onCreateView. The adapter calls back through
 * getMoreItem with the next page URL; ApiUtil fetches that page, and its movies and following URL
 * go into the same adapter. The host context must implement MovieItemListener, which the adapter
 * receives for item clicks.
 */
package com.example.movieapp.fragment.inside;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.movieapp.R;
import com.example.movieapp.adapter.MovieAdapter;
import com.example.movieapp.constant.Constant;
import com.example.movieapp.listener.MoreItemListener;
import com.example.movieapp.listener.MovieItemListener;
import com.example.movieapp.listener.OnMovieFinishListener;
import com.example.movieapp.model.Movie;
import com.example.movieapp.model.Section;
import com.example.movieapp.util.ApiUtil;

import java.util.ArrayList;

public class AllMoviesFragment extends Fragment implements MoreItemListener {
    private RecyclerView rvBase;
    private ProgressBar loading;
    private MovieAdapter movieAdapter;
    private GridLayoutManager layoutManager;
    private MovieItemListener movieItemListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        initComponents(view);
        return view;
    }

    /**
     * Rebuilds the adapter from the section argument on every call, so pages added on an earlier
     * visit are dropped and the grid starts again from the section's own movies and next page URL.
     * With no arguments it only hides the progress bar.
     */
    private void getData() {
        if (getArguments() == null) {
            this.loading.setVisibility(View.GONE);
            return;
        }
        Section section = getArguments().getParcelable(Constant.bundle_key_section);
        ArrayList<Movie> movies = new ArrayList<>(section.getMovies());
        this.movieAdapter = new MovieAdapter(getActivity(), movies, this.movieItemListener, this, true);
        this.movieAdapter.setNextPageUrl(section.getNextPage());
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // one column per 100dp of screen width
        int numberOfColumns = (int) ((displayMetrics.widthPixels / displayMetrics.density) / 100);
        // Example: 1080 px wide at density 2.625 is about 411 dp, which truncates to 4 columns.
        this.layoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        this.rvBase.setLayoutManager(this.layoutManager);
        this.rvBase.setAdapter(this.movieAdapter);
        this.loading.setVisibility(View.GONE);
        this.rvBase.setVisibility(View.VISIBLE);
        this.rvBase.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.anim_first_show_list));
    }

    /**
     * The index is passed through to ApiUtil unchanged. Both callbacks return early when the
     * fragment has no activity, so a reply arriving after detach touches no views.
     */
    private void getMoreMovie(String nextPage, int index) {
        ApiUtil.getInstance().getMoreFromNextPage(nextPage, index, new OnMovieFinishListener() {

            @Override
            public void onSuccess(Section section) {
                if (getActivity() == null) {
                    return;
                }
                movieAdapter.addMore(section.getMovies());
                movieAdapter.setNextPageUrl(section.getNextPage());
            }

            @Override
            public void onFail() {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                // The next page URL is kept as it was, and addMore is still called, with an empty
                // list, so the adapter gets a reply for this request.
                movieAdapter.addMore(new ArrayList<>());
            }
        });
    }

    /**
     * Converts dp to pixels rounded to nearest: at density 2.625, 20 dp gives 53 px and 10 dp
     * gives 26 px.
     */
    private void initComponents(View view) {
        this.loading = view.findViewById(R.id.loading);
        this.rvBase = view.findViewById(R.id.rv_base);
        float density = getResources().getDisplayMetrics().density;
        int startPadding = (int)(20.0f * density + 0.5f);
        int topPadding = (int)(10.0f * density + 0.5f);
        this.rvBase.setPadding(startPadding, topPadding, startPadding, topPadding);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the grid is rebuilt; when hidden, and only once a layout manager exists, the
        // list scrolls back to the first item.
        if (!hidden) {
            this.getData();
        } else if (this.getActivity() != null && this.rvBase != null && this.layoutManager != null) {
            this.layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the host cannot take item clicks, since getData hands this listener
        // to the adapter.
        if (context instanceof MovieItemListener) {
            this.movieItemListener = (MovieItemListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement MovieItemListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.movieItemListener = null;
    }

    @Override
    public void getMoreItem(String nextPage, int index) {
        this.getMoreMovie(nextPage, index);
    }

}

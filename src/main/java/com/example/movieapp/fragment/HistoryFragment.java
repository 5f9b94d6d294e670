/*
 * Shows the viewing history kept in the local SQLite database as a grid of movies, reloading it
 * each time the fragment is shown through onHiddenChanged. getData reads the list, switches
 * between the empty placeholder and the grid, and builds a new adapter and grid layout manager on
 * every load. The host activity must implement MovieItemListener; onAttach captures it and it is
 * handed to each new MovieAdapter.
 */
package com.example.movieapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.movieapp.R;
import com.example.movieapp.adapter.MovieAdapter;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.listener.MovieItemListener;
import com.example.movieapp.model.Movie;

import java.util.List;

public class HistoryFragment extends Fragment {
    private final String TAG = HistoryFragment.class.getSimpleName();

    private LinearLayout emptyList;
    private ProgressBar loading;
    private RecyclerView rvBase;

    private MovieItemListener movieItemListener;
    private MovieAdapter movieAdapter;
    private GridLayoutManager layoutManager;
    private List<Movie> movies;
    /**
     * First entry of the history as read at the end of the last non-empty load; while it is null
     * the next load plays the entrance animation.
     */
    private Movie lastMovie;

    public HistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        initComponents(view);
        return view;
    }

    private void initComponents(View v) {
        emptyList = v.findViewById(R.id.empty_list);
        loading = v.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        rvBase = v.findViewById(R.id.rv_base);
        // Converts 20 dp and 10 dp to pixels, rounding to nearest: at density 2.75, 20 * 2.75 +
        // 0.5 = 55.5 gives 55 px and 10 * 2.75 + 0.5 = 28 gives 28 px.
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density + 0.5f);
        int smallPadding = (int) (10 * density + 0.5f);
        rvBase.setPadding(padding, smallPadding, padding, smallPadding);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing reloads from the database so entries added while hidden appear; hiding scrolls
        // the current grid back to the top.
        if (!hidden) {
            getData();
        } else {
            // Guards against a call before the view exists or after the fragment has left its
            // activity.
            if (getActivity() == null || rvBase == null) return;
            if (layoutManager != null) layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    private void getData() {
        movies = SQLite.getInstance(getActivity()).getHistoryList();

        // An empty history returns early and leaves lastMovie and any earlier adapter untouched.
        if (movies.size() == 0) {
            loading.setVisibility(View.GONE);
            rvBase.setVisibility(View.GONE);
            emptyList.setVisibility(View.VISIBLE);
            return;
        }

        movieAdapter = new MovieAdapter(getActivity(), movies, movieItemListener, null, true);
        DisplayMetrics metrics = this.getActivity().getResources().getDisplayMetrics();
        // Columns come from the screen width in dp divided by 100: 1080 px at density 2.75 is
        // about 392.7 dp, giving 3 columns.
        int numberOfColumns = (int) ((metrics.widthPixels / metrics.density) / 100);
        layoutManager = new GridLayoutManager(getActivity(), numberOfColumns);
        rvBase.setLayoutManager(layoutManager);
        rvBase.setAdapter(movieAdapter);

        loading.setVisibility(View.GONE);
        rvBase.setVisibility(View.VISIBLE);
        emptyList.setVisibility(View.GONE);

        if (lastMovie == null) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.anim_first_show_list);
            rvBase.setLayoutAnimation(controller);
        }

        // lastMovie is taken from a fresh query, not from the movies list already loaded above.
        if (SQLite.getInstance(getActivity()).getHistoryList().size() > 0)
            lastMovie = SQLite.getInstance(getActivity()).getHistoryList().get(0);
        else
            lastMovie = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity doubles as the item listener; one that does not implement it fails at
        // attach time with a RuntimeException.
        if (context instanceof MovieItemListener) {
            movieItemListener = (MovieItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MovieItemListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the departed activity.
        movieItemListener = null;
    }
}

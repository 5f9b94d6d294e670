/*
 * Loads the home screen's sections from the network through ApiUtil and shows them in a vertical
 * list, one SectionAdapter row per section. getData runs when the view is created and again from
 * onRefresh; on success the adapter is built after a 50 ms delay on the main looper. The fragment
 * passes itself to SectionAdapter as the MoreItemListener, so a request for more movies in a
 * section comes back through getMoreItem, fetches the next page and appends it with
 * sectionAdapter.addMovies. The host activity must implement both MovieItemListener and
 * SectionItemListener, which are passed down to the adapter.
 */
package com.example.movieapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.movieapp.R;
import com.example.movieapp.adapter.SectionAdapter;
import com.example.movieapp.listener.MoreItemListener;
import com.example.movieapp.listener.MovieItemListener;
import com.example.movieapp.listener.OnMovieFinishListener;
import com.example.movieapp.listener.OnSectionFinishListener;
import com.example.movieapp.listener.SectionItemListener;
import com.example.movieapp.model.Section;
import com.example.movieapp.util.ApiUtil;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        MoreItemListener {
    private MovieItemListener movieItemListener;
    private SectionItemListener sectionItemListener;
    private RecyclerView rvBase;
    private ProgressBar loading;
    private SwipeRefreshLayout vRefresh;

    /**
     * Created only in the success path of getData; getMoreMovie relies on it being set before a
     * section asks for more.
     */
    private SectionAdapter sectionAdapter;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initComponents(view);
        getData();
        return view;
    }

    private void getData() {
        ApiUtil.getInstance().getHome(new OnSectionFinishListener() {
            @Override
            public void onSuccess(List<Section> sections) {
                // The response can arrive after the fragment has left its activity, so every
                // callback checks getActivity before touching views.
                if (getActivity() == null) return;
                loading.setVisibility(View.GONE);
                // The adapter is set 50 ms after the progress bar is hidden, on the main looper,
                // and getActivity is checked again because the fragment may detach during that
                // delay.
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> {
                            if (getActivity() == null) return;
                            sectionAdapter = new SectionAdapter(getActivity(), sections,
                                    sectionItemListener, movieItemListener, HomeFragment.this);
                            rvBase.setAdapter(sectionAdapter);
                            rvBase.setVisibility(View.VISIBLE);
                            // The layout animation is set on every successful load, so each reload
                            // replays the entrance animation.
                            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.anim_first_show_list);
                            rvBase.setLayoutAnimation(controller);
                        }, 50);
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                // On failure the list is made visible again with whatever adapter it already had,
                // undoing the hiding done by onRefresh.
                rvBase.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void getMoreMovie(String url, int position) {
        // The position is handed to ApiUtil together with the next-page URL, and the Section it
        // returns goes whole to addMovies.
        ApiUtil.getInstance().getMoreFromNextPage(url, position, new OnMovieFinishListener() {
            @Override
            public void onSuccess(Section section) {
                if (getActivity() == null) return;
                sectionAdapter.addMovies(section);
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initComponents(View v) {
        loading = v.findViewById(R.id.loading);

        vRefresh = v.findViewById(R.id.v_refresh);
        vRefresh.setOnRefreshListener(this);
        // The swipe gesture is disabled here, although the fragment is still registered as the
        // refresh listener.
        vRefresh.setEnabled(false);

        rvBase = v.findViewById(R.id.rv_base);
        rvBase.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement both listener interfaces; the first one missing throws a
        // RuntimeException and stops the attach.
        if (context instanceof MovieItemListener) {
            movieItemListener = (MovieItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MovieItemListener");
        }

        if (context instanceof SectionItemListener) {
            sectionItemListener = (SectionItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SectionItemListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        movieItemListener = null;
        sectionItemListener = null;
    }

    @Override
    public void onRefresh() {
        // The list is hidden and the fragment's own progress bar shown while the swipe spinner is
        // stopped at once, so only one indicator is visible during the reload.
        rvBase.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        vRefresh.setRefreshing(false);
        getData();
    }

    @Override
    public void getMoreItem(String nextPageUrl, int position) {
        getMoreMovie(nextPageUrl, position);
    }
}

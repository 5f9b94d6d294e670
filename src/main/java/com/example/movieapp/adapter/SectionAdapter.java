/*
 * Shows a vertical list of sections, each row holding a title and its own horizontal MovieAdapter.
 * Each bind builds a fresh MovieAdapter from a copy of the section's movies and records it in
 * movieAdapters under the section's position. When a page of more movies arrives, addMovies looks
 * up that adapter and appends the page along with the next-page URL. Clicks on a row go to the
 * SectionItemListener. Movie clicks and requests for more go to the listeners handed through to
 * each MovieAdapter.
 */
package com.example.movieapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.example.movieapp.R;
import com.example.movieapp.listener.MoreItemListener;
import com.example.movieapp.listener.MovieItemListener;
import com.example.movieapp.listener.SectionItemListener;
import com.example.movieapp.model.Movie;
import com.example.movieapp.model.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {
    private static final String TAG = SectionAdapter.class.getSimpleName();


    private Context context;
    private SectionItemListener sectionItemListener;
    private MovieItemListener movieItemListener;
    private MoreItemListener moreItemListener;
    private List<Section> sections;
    /**
     * Keyed by Section.getPosition(), not by adapter position; a later bind for the same key
     * replaces the earlier adapter.
     */
    private final Map<Integer, MovieAdapter> movieAdapters;

    public SectionAdapter(Context context, List<Section> sections, SectionItemListener sectionItemListener, MovieItemListener movieItemListener, MoreItemListener moreItemListener) {
        this.context = context;
        this.sections = sections;
        this.sectionItemListener = sectionItemListener;
        this.movieItemListener = movieItemListener;
        this.moreItemListener = moreItemListener;
        movieAdapters = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_item_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.e(TAG, "onBindViewHolder: " + position);
        Section section = sections.get(position);
        holder.root.setOnClickListener(v -> {
            sectionItemListener.onClickSectionItem(section);
        });
        holder.txtTitle.setText(section.getTitle());
        // The copy keeps appended pages out of the section's own list. So when the row is bound
        // again, the new adapter starts from the section's original movies and next-page URL.
        List<Movie> movies = new ArrayList<>(section.getMovies());
        MovieAdapter movieAdapter = new MovieAdapter(context, movies, movieItemListener, moreItemListener, false);
        movieAdapter.setNextPageUrl(section.getNextPage());
        movieAdapter.setSectionPosition(section.getPosition());
        // Kept under the section's position, so addMovies finds the adapter bound last for that
        // section, also after the row was scrolled away and bound again.
        movieAdapters.put(section.getPosition(), movieAdapter);
        holder.rvList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.anim_first_show_list));
        holder.rvList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(holder.rvList);
        // Clearing the fling listener after attaching lets the next bind of this recycled row
        // attach a new snap helper. SnapHelper.attachToRecyclerView throws if a fling listener is
        // already set. Snapping when scrolling settles still comes from the helper's scroll
        // listener.
        holder.rvList.setOnFlingListener(null);
        holder.rvList.setAdapter(movieAdapter);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Requires that a row with this section position has been bound; otherwise the map lookup
     * returns null. An empty page ends that row's list through addMore.
     */
    public void addMovies(Section section) {
        movieAdapters.get(section.getPosition()).addMore(section.getMovies());
        movieAdapters.get(section.getPosition()).setNextPageUrl(section.getNextPage());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View root;
        RecyclerView rvList;
        TextView txtTitle;
        ImageView btnAll;

        ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            rvList = itemView.findViewById(R.id.rv_list);
            btnAll = itemView.findViewById(R.id.btn_all);
            txtTitle = itemView.findViewById(R.id.txt_title);
        }
    }
}

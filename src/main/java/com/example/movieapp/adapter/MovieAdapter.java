/*
 * Shows a section's movies in a RecyclerView, followed by one extra trailing cell that loads the
 * next page. Binding that trailing cell asks the MoreItemListener for the page at nextPageUrl and
 * passes sectionPosition along, so the caller can tell which list asked. The caller then hands the
 * page to addMore and updates the URL with setNextPageUrl. An empty page sets isFinish, which
 * drops the trailing cell from getItemCount and stops further requests. The view type from
 * getItemViewType decides which layout is inflated and which bind method runs.
 */
package com.example.movieapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.movieapp.R;
import com.example.movieapp.listener.MoreItemListener;
import com.example.movieapp.listener.MovieItemListener;
import com.example.movieapp.model.Movie;

import java.util.Collections;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {
    private static final String TAG = MovieAdapter.class.getSimpleName();

    private static final int VIEW_TYPE_MORE = 1;
    private static final int VIEW_TYPE_MOVIE = 0;

    private Context context;
    private List<Movie> movieList;
    private MovieItemListener movieItemListener;
    private MoreItemListener moreItemListener;
    private String nextPageUrl;
    /**
     * Once true, getItemCount leaves out the trailing cell and bindViewMore returns at once;
     * addMore clears it again when a non-empty page arrives.
     */
    private boolean isFinish = false;
    /**
     * Chooses the movie cell layout only; the trailing cell always uses the horizontal "more"
     * layout.
     */
    private boolean isVertical;
    /**
     * Passed back unchanged to getMoreItem so the listener can route the loaded page to this
     * adapter's section.
     */
    private int sectionPosition;

    public MovieAdapter(Context context, List<Movie> movieList, MovieItemListener movieItemListener, MoreItemListener moreItemListener, boolean isVertical) {
        this.context = context;
        this.movieList = movieList;
        this.movieItemListener = movieItemListener;
        this.moreItemListener = moreItemListener;
        this.isVertical = isVertical;
    }

    @Override
    public MovieAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The trailing cell gets a holder flagged as not a movie, and that flag sends
        // onBindViewHolder to bindViewMore.
        if (viewType == VIEW_TYPE_MORE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lay_item_more_horizontal, parent, false);
            return new ViewHolder(view, false);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(isVertical ? R.layout.lay_item_movie_vertical : R.layout.lay_item_movie_horizontal, parent, false);
        return new ViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(MovieAdapter.ViewHolder holder, int position) {
        Log.e(TAG, "onBindViewHolder: " + position);
        if (holder.isMovie) {
            bindViewMovie(holder, position);
        } else {
            bindViewMore(holder, position);
        }
    }

    /**
     * Each bind of the trailing cell issues a request, so scrolling it out of view and back issues
     * another one with the same nextPageUrl. Without a listener the cell is hidden instead, since
     * nothing could load the page.
     */
    private void bindViewMore(ViewHolder holder, int position) {
        if (isFinish) {
            return;
        }
        if (moreItemListener != null) {
            moreItemListener.getMoreItem(nextPageUrl, sectionPosition);
            holder.icLoading.setVisibility(View.VISIBLE);
        } else {
            holder.root.setVisibility(View.GONE);
        }
    }

    private void bindViewMovie(MovieAdapter.ViewHolder holder, int position) {
        Movie movie = movieList.get(position);
        // The click passes holder.trans, the view found by R.id.transition_item, along with the
        // movie.
        holder.root.setOnClickListener(v -> movieItemListener.onClickMovieListItem(holder.trans, movie));
        holder.txtTitle.setText(movie.getTitle());
        // Sorts the movie's language list in place in descending order before its string is read,
        // so ["de", "en"] becomes ["en", "de"]. The same list is sorted again on every bind.
        Collections.sort(movie.getLanguages(), (o1, o2) -> o2.compareTo(o1));
        holder.txtLanguages.setText(movie.getLanguagesStr());
        holder.txtImdbRating.setText(movie.getImdbRatingStr());
        // Glide is given the application context, so the request follows the application's
        // lifecycle rather than an activity's; the memory cache stays in use.
        Glide.with(context.getApplicationContext())
                .load(movie.getCover())
                .centerInside()
                .skipMemoryCache(false)
                .into(holder.icCover);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the "more" cell at index movieList.size(), until an empty page ends
        // the list.
        return movieList.size() + (isFinish ? 0 : 1);
    }

    /**
     * An empty page marks the list finished and notifies removal of the "more" cell.
     */
    public void addMore(List<Movie> movies) {
        // Insertions start at the old size, which is where the trailing cell sat, so new movies
        // appear before it. For example, with 10 movies a page of 5 is notified as inserted at 10
        // to 14, and the trailing cell moves to 15.
        int position = movieList.size();
        if (movies.size() == 0) {
            isFinish = true;
            notifyItemRangeRemoved(position, 1);
            return;
        }
        isFinish = false;
        movieList.addAll(movies);
        notifyItemRangeInserted(position, movies.size());
    }

    @Override
    public int getItemViewType(int position) {
        // While isFinish is true, getItemCount equals movieList.size(), so this branch is never
        // reached.
        if (position == movieList.size()) {
            return VIEW_TYPE_MORE;
        } else {
            return VIEW_TYPE_MOVIE;
        }
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        boolean isMovie;
        FrameLayout root;
        FrameLayout trans;
        ImageView icCover;
        TextView txtTitle;
        TextView txtLanguages;
        TextView txtImdbRating;
        ProgressBar icLoading;

        /**
         * findViewById returns null for ids absent from the inflated layout, so which fields are
         * set depends on whether this is a movie cell or the trailing cell.
         */
        ViewHolder(View itemView, boolean isMovie) {
            super(itemView);
            this.isMovie = isMovie;
            trans = itemView.findViewById(R.id.transition_item);
            root = itemView.findViewById(R.id.root);
            icCover = itemView.findViewById(R.id.cover);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtImdbRating = itemView.findViewById(R.id.txt_point);
            txtLanguages = itemView.findViewById(R.id.txt_languages);
            icLoading = itemView.findViewById(R.id.ic_loading);
        }
    }
}

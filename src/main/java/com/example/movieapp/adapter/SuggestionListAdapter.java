/*
 * Shows search suggestions, some from saved search history, in a RecyclerView and reports taps to
 * an OnSuggestionItemSelected listener. setItems replaces the whole list, optionally dropping
 * history entries, and numbers each kept item's line by its display position. The remove button on
 * a row deletes that entry from the SQLite store and from the list, renumbers the remaining lines
 * and notifies the removal at the line the item held. setShowSuggestionHistory only takes effect
 * on the next setItems call.
 */
package com.example.movieapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.movieapp.R;
import com.example.movieapp.db.SQLite;
import com.example.movieapp.model.SuggestionItem;

import java.util.ArrayList;
import java.util.List;

public class SuggestionListAdapter extends RecyclerView.Adapter<SuggestionListAdapter.SuggestionItemHolder> {

    private final Context context;
    /**
     * The caller's list is copied in, so later removals never change its size, though its items
     * still get their line set.
     */
    private final ArrayList<SuggestionItem> items = new ArrayList<>();
    private boolean showSuggestionHistory = true;
    private OnSuggestionItemSelected listener;

    public SuggestionListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SuggestionItem> queryList) {
        items.clear();

        int line = 0;
        // With history hidden, history items are skipped and the other items kept. Lines are
        // numbered 0, 1, 2, … in display order.
        if (!showSuggestionHistory) {
            for (SuggestionItem item : queryList) {
                if (item.isFromHistory()) {
                    continue;
                }
                item.setLine(line++);
                items.add(item);
            }
        } else {
            for (SuggestionItem item : queryList) {
                item.setLine(line++);
                items.add(item);
            }
        }

        // Refreshes the whole list, since old and new entries are not compared.
        notifyDataSetChanged();
    }

    public void setListener(OnSuggestionItemSelected listener) {
        this.listener = listener;
    }

    public void setShowSuggestionHistory(boolean showSuggestionHistory) {
        this.showSuggestionHistory = showSuggestionHistory;
    }

    @Override
    public SuggestionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestionItemHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.lay_item_search_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(SuggestionItemHolder holder, int position) {
        SuggestionItem item = getItem(position);
        holder.updateFrom(item);
        // The listener is read at click time, so one set after binding still receives taps.
        holder.queryView.setOnClickListener(v -> {
            if (listener != null) listener.onSuggestionItemSelected(item);
        });
        holder.suggestionRemove.setOnClickListener(v -> {
            int line = 0;
            // Deletes the entry by its uid in the database as well as from the list shown.
            SQLite.getInstance(context).removeSearchHistoryItem(item.getUid());
            items.remove(item);
            for (SuggestionItem remainingItem : items)
                remainingItem.setLine(line++);
            notifyItemRangeRemoved(item.getLine(), 1);
        });
    }

    static public class SuggestionItemHolder extends RecyclerView.ViewHolder {
        private final ImageView suggestionIcon;
        private final TextView itemSuggestionQuery;
        private final LinearLayout suggestionRemove;
        private final View queryView;

        private SuggestionItemHolder(View view) {
            super(view);
            suggestionIcon = view.findViewById(R.id.item_suggestion_icon);
            itemSuggestionQuery = view.findViewById(R.id.item_suggestion_query);
            suggestionRemove = view.findViewById(R.id.suggestion_insert);
            queryView = view.findViewById(R.id.suggestion_search);

        }

        private void updateFrom(SuggestionItem item) {
            // INVISIBLE rather than GONE keeps the space of the icon and remove button, so the
            // query text lines up across history rows and other rows.
            suggestionIcon.setVisibility(item.isFromHistory() ? View.VISIBLE : View.INVISIBLE);
            suggestionRemove.setVisibility(item.isFromHistory() ? View.VISIBLE : View.INVISIBLE);
            itemSuggestionQuery.setText(item.getQuery());
        }
    }

    SuggestionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public interface OnSuggestionItemSelected {
        void onSuggestionItemSelected(SuggestionItem item);
    }

}

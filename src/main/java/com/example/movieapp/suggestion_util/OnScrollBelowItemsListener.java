/*
 * Calls onScrolledDown when a downward scroll leaves the end of a RecyclerView's items in view. It
 * works out the first visible position for linear, staggered-grid or other layout managers, then
 * adds the child count and compares the sum with the total item count.
 */
package com.example.movieapp.suggestion_util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class OnScrollBelowItemsListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only a positive dy, a scroll toward later items, is checked; upward scrolls and zero do
        // nothing.
        if (dy > 0) {
            int firstVisibleItem;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            int totalItemCount = layoutManager.getItemCount();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] firstPositions = ((StaggeredGridLayoutManager) layoutManager)
                        .findFirstVisibleItemPositions(null);
                // A staggered grid reports one first position per span, and only the first span's
                // value is used. It falls back to 0 when no positions are returned.
                firstVisibleItem = firstPositions != null && firstPositions.length > 0
                        ? firstPositions[0]
                        : 0;

            } else {
                firstVisibleItem = 0;
            }

            int visibleItemCount = layoutManager.getChildCount();

            // The visible items reach the end of the list
            if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                // E.g. 8 children from position 42 of 50 items gives 50 >= 50, so this fires, and
                // it fires again on each further downward scroll while that holds.
                onScrolledDown(recyclerView);
            }
        }
    }

    public abstract void onScrolledDown(RecyclerView v);
}

/*
 * Callback to load the page at a next page URL for a list position.
 */
package com.example.movieapp.listener;

public interface MoreItemListener {
    void getMoreItem(String nextPageUrl, int position);
}

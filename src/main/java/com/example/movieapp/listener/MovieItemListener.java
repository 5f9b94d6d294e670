/*
 * Callback for a click on a movie item, with its view.
 */
package com.example.movieapp.listener;

import android.view.View;

import com.example.movieapp.model.Movie;

public interface MovieItemListener {
    void onClickMovieListItem(View view, Movie movie);
}

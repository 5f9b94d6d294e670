/*
 * Keeps one process-wide stack of movies with the last entry as the top; unlike the details
 * history, the same movie can be pushed more than once.
 */
package com.example.movieapp.holder;

import android.util.Log;

import com.example.movieapp.model.Movie;

import java.util.ArrayList;
import java.util.List;

public class MovieHistoryHolder {
    private static final String TAG = MovieHistoryHolder.class.getSimpleName();
    private final List<Movie> movieList;
    private static MovieHistoryHolder instance;

    private MovieHistoryHolder() {
        movieList = new ArrayList<>();
    }

    public static MovieHistoryHolder getInstance() {
        if (instance == null) {
            instance = new MovieHistoryHolder();
        }
        return instance;
    }

    public int getSize() {
        return movieList.size();
    }

    /**
     * Precondition: at least one movie; on an empty list the get at index -1 throws, so check
     * getSize first.
     */
    public Movie getLastMovie() {
        Movie movie = movieList.get(movieList.size() - 1);
        Log.e(TAG, "getLastMovie: " + movieList.size());
        return movie;
    }

    /**
     * Does nothing on an empty stack.
     */
    public void removeMovie() {
        if (movieList.size() > 0) {
            movieList.remove(movieList.size() - 1);
            Log.e(TAG, "removeMovie: " + movieList.size());
        }
    }

    public void addMovie(Movie movie) {
        movieList.add(movie);
        Log.e(TAG, "addMovie: " + movieList.size());
    }
}

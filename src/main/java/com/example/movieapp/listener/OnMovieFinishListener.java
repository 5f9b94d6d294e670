/*
 * Reports one loaded Section, such as a next page, or failure.
 */
package com.example.movieapp.listener;

import com.example.movieapp.model.Section;

public interface OnMovieFinishListener {
    void onSuccess(Section section);
    void onFail();
}

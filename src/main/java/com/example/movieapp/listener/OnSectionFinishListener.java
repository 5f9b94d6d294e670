/*
 * Reports a list of loaded sections, or that loading failed.
 */
package com.example.movieapp.listener;

import com.example.movieapp.model.Section;

import java.util.List;

public interface OnSectionFinishListener {
    void onSuccess(List<Section> sections);
    void onFail();
}

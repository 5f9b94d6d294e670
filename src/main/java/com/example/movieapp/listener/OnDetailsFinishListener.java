/*
 * Reports a loaded Details object, or that loading it failed.
 */
package com.example.movieapp.listener;

import com.example.movieapp.model.Details;

public interface OnDetailsFinishListener {
    void onSuccess(Details details);
    void onFail();
}

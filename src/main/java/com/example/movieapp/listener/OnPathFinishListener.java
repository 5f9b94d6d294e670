/*
 * Reports a string-to-string map of paths, or that the request failed.
 */
package com.example.movieapp.listener;

import java.util.HashMap;

public interface OnPathFinishListener {
    void onSuccess(HashMap<String, String> paths);
    void onFail();
}

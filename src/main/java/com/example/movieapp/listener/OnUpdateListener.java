package com.example.movieapp.listener;

/**
 * Reports an update link with its skip flag, or that the web service did not respond.
 */
public interface OnUpdateListener {
    void onUpdateExists(String link, boolean skip);
    void webServiceIsNotRunning();
}

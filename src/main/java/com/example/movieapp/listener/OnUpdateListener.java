package com.example.movieapp.listener;

/**
 * Reports an update link with a flag, or that the web service did not respond.
 */
public interface OnUpdateListener {
    void onUpdateExists(String link, boolean flag);
    void webServiceIsNotRunning();
}

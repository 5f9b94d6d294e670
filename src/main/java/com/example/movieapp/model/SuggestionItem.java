package com.example.movieapp.model;

/**
 * One row of the search suggestion list. History rows carry their search history uid; remote
 * suggestions use -1. line is the row's current index in the adapter.
 */
public class SuggestionItem {

    private final int uid;
    private final boolean fromHistory;
    private final String query;
    private int line;

    public SuggestionItem(int uid, boolean fromHistory, String query) {
        this.uid = uid;
        this.fromHistory = fromHistory;
        this.query = query;
    }

    public int getUid() {
        return uid;
    }

    public boolean isFromHistory() {
        return fromHistory;
    }

    public String getQuery() {
        return query;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }
}

package com.example.movieapp.model;

/**
 * One row of the search history table: uid is the row's primary key, date the last search time.
 */
public class SearchHistoryItem {

    private int uid;
    private String text;
    private long date;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(long date) {
        this.date = date;
    }
}

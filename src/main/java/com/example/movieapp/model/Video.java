package com.example.movieapp.model;

/**
 * One playable version of a movie: its language code (e.g. "en") and the link that resolves to
 * the stream path and referer.
 */
public class Video {

    private String language;
    private String link;

    public Video(String language, String link) {
        this.language = language;
        this.link = link;
    }

    public String getLanguage() {
        return language;
    }

    public String getLink() {
        return link;
    }
}

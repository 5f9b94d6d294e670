package com.example.movieapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One movie as listed by the service (a section, search or related page) or as stored in the
 * history and watch-later tables. detailsUrl is the movie's details link; date and
 * lastPlayingPosition are only set for stored rows.
 */
public class Movie implements Parcelable {

    private String id;
    private String title;
    private String cover;
    private String detailsUrl;
    private List<String> languages;
    private double imdbRating;
    private long date;
    private long lastPlayingPosition;

    public Movie() {
        this.languages = new ArrayList<>();
    }

    public Movie(String id, String title, String cover, String detailsUrl, List<String> languages, double imdbRating) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.detailsUrl = detailsUrl;
        this.languages = languages;
        this.imdbRating = imdbRating;
    }

    protected Movie(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readString();
        detailsUrl = in.readString();
        languages = in.createStringArrayList();
        imdbRating = in.readDouble();
        date = in.readLong();
        lastPlayingPosition = in.readLong();
    }

    public static final Creator<Movie> CREATOR = new Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(detailsUrl);
        dest.writeStringList(languages);
        dest.writeDouble(imdbRating);
        dest.writeLong(date);
        dest.writeLong(lastPlayingPosition);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    /**
     * The languages as display text, upper-cased and joined by ", ": [fr, en] gives "FR, EN".
     * Items are trimmed and blank ones skipped, since lists read back from SQLite carry a leading
     * space on every item after the first and an empty list comes back as one empty string.
     */
    public String getLanguagesStr() {
        StringBuilder builder = new StringBuilder();
        if (languages == null) return "";
        for (String language : languages) {
            if (language == null || language.trim().isEmpty()) continue;
            if (builder.length() > 0) builder.append(", ");
            builder.append(language.trim().toUpperCase());
        }
        return builder.toString();
    }

    public double getImdbRating() {
        return imdbRating;
    }

    public void setImdbRating(double imdbRating) {
        this.imdbRating = imdbRating;
    }

    /**
     * The rating rounded to one decimal, e.g. 7.46 gives "7.5" and 8 gives "8.0".
     */
    public String getImdbRatingStr() {
        return String.valueOf(Math.round(imdbRating * 10) / 10.0);
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getLastPlayingPosition() {
        return lastPlayingPosition;
    }

    public void setLastPlayingPosition(long lastPlayingPosition) {
        this.lastPlayingPosition = lastPlayingPosition;
    }
}

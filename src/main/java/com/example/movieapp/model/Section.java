/*
 * Carries a titled page of movies between screens as a Parcelable; MainActivity, for example, puts
 * one in a Bundle for the all-movies fragment. The parcel constructor must read the fields in the
 * same order writeToParcel writes them: position, movies, title, nextPage.
 */
package com.example.movieapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A titled page of movies. position is the section's index on the home screen (0 for search,
 * related and single-section pages); nextPage is the full URL of the following page.
 */
public class Section implements Parcelable {

    private int position;
    private List<Movie> movies;
    private String title;
    private String nextPage;

    public Section(int position, List<Movie> movies, String title, String nextPage) {
        this.position = position;
        this.movies = movies;
        this.title = title;
        this.nextPage = nextPage;
    }

    /**
     * For pages that are not a home row; position defaults to 0.
     */
    public Section(List<Movie> movies, String title, String nextPage) {
        this(0, movies, title, nextPage);
    }

    protected Section(Parcel in) {
        position = in.readInt();
        // Each movie is rebuilt through Movie.CREATOR, so Movie's own parcel layout is nested
        // inside this one.
        movies = in.createTypedArrayList(Movie.CREATOR);
        title = in.readString();
        nextPage = in.readString();
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        // Written as a typed list so createTypedArrayList can read it back with Movie.CREATOR.
        dest.writeTypedList(movies);
        dest.writeString(title);
        dest.writeString(nextPage);
    }

    public int getPosition() {
        return position;
    }

    public List<Movie> getMovies() {
        return movies;
    }

    public String getTitle() {
        return title;
    }

    public String getNextPage() {
        return nextPage;
    }
}

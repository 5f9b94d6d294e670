/*
 * Holds one movie's details page as plain fields with getters and setters, with no checks or
 * defaults. Object fields start null and imdbRating starts at 0.0 until set. getImdbRatingStr is
 * the only derived value; every other getter returns exactly what was last set.
 */
package com.example.movieapp.model;

import java.util.List;

/**
 * Everything the details screen shows for one movie. The people, company, country and genre
 * fields hold display text ("Ann, Bob"); runtime is the minutes as text; section holds the
 * related movies.
 */
public class Details {

    private String id;
    private String title;
    private String cover;
    private String trailerCover;
    private String trailerPath;
    private String releaseDate;
    private String overview;
    private String writer;
    private String cast;
    private String company;
    private String country;
    private String director;
    private String genre;
    /**
     * Text, not a number, so no unit conversion or parsing happens here.
     */
    private String runtime;
    /**
     * A primitive, so an unset rating reads 0.0, which getImdbRatingStr shows as "0.0" rather than
     * a blank.
     */
    private double imdbRating;
    /**
     * One entry per playable language version. It is null until setVideos is called.
     */
    private List<Video> videos;
    private Section section;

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

    public String getTrailerCover() {
        return trailerCover;
    }

    public void setTrailerCover(String trailerCover) {
        this.trailerCover = trailerCover;
    }

    public String getTrailerPath() {
        return trailerPath;
    }

    public void setTrailerPath(String trailerPath) {
        this.trailerPath = trailerPath;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public double getImdbRating() {
        return imdbRating;
    }

    public void setImdbRating(double imdbRating) {
        this.imdbRating = imdbRating;
    }

    /**
     * The rating rounded to one decimal, e.g. 7.46 gives "7.5".
     */
    public String getImdbRatingStr() {
        // Scales by ten, rounds to a long and divides by 10.0 so the result stays a double with
        // one decimal. For example, 8 becomes 80, then 80 / 10.0 = 8.0, which prints as "8.0".
        return String.valueOf(Math.round(imdbRating * 10) / 10.0);
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        // Stores the list reference passed in; later changes to that list are seen here.
        this.videos = videos;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}

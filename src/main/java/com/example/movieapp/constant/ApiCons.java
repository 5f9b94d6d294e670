/*
 * Holds the movie service URLs and the user agent sent with requests. The endpoint strings are
 * joined to BASE_MOVIE_URL when ApiCons is loaded, so the property must be set before the class is
 * first used.
 */
package com.example.movieapp.constant;

public class ApiCons {

    /**
     * The system properties movieapp.baseUrl and movieapp.updateUrl point the app at another host.
     */
    public static final String BASE_MOVIE_URL = System.getProperty("movieapp.baseUrl", "https://movie.movieservice.example/");
    public static final String HOME_API = BASE_MOVIE_URL + "v1/home";
    public static final String DETAILS_API = BASE_MOVIE_URL + "v1/movies/";
    public static final String SEARCH_API = BASE_MOVIE_URL + "v1/movies/search?q=";

    public static final String UPDATE_API = System.getProperty("movieapp.updateUrl", "https://movieservice.example/android/cinemalux.json");

    public static final String USER_AGENT = "PostmanRuntime/7.26.1";
}

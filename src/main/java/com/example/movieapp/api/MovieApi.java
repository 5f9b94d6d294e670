/*
 * Declares the Retrofit endpoints for the movie service: the home feed and a paged, sorted movie
 * list, both returned as raw response bodies.
 */
package com.example.movieapp.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MovieApi {

    @GET("v1/home")
    Call<ResponseBody> home();

    @GET("v1/movies?")
    Call<ResponseBody> moreMovie(
            @Query("page") int page,
            @Query("size") int size,
            @Query("sort") String sort
    );
}

/*
 * Builds the app's shared networking setup once, when the process starts. It creates a Retrofit
 * movie client whose OkHttp client has 15-second connect and read timeouts, and a Volley request
 * queue. It also initialises the NewPipe extractor with a downloader and the preferred
 * localization and content country. The static getters return these shared objects, and they
 * return null if called before onCreate has run.
 */
package com.example.movieapp.app;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.movieapp.api.MovieApi;
import com.example.movieapp.constant.ApiCons;
import com.example.movieapp.suggestion_util.DownloaderImpl;
import com.example.movieapp.suggestion_util.Localization;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.schabi.newpipe.extractor.NewPipe;

import retrofit2.Retrofit;

public class Application extends android.app.Application {

    private static MovieApi movieApi;
    private static RequestQueue volleyRequest;

    @Override
    public void onCreate() {
        super.onCreate();

        // Retrofit requires the base URL to end with a slash to resolve relative paths such as
        // v1/home. The default in ApiCons does, and any value set through the movieapp.baseUrl
        // property must too, or build throws.
        movieApi = new Retrofit.Builder()
                .baseUrl(ApiCons.BASE_MOVIE_URL)
                .client(getClient())
                .build().create(MovieApi.class);

        volleyRequest = Volley.newRequestQueue(this);

        // NewPipe must be initialised before any extractor call. The downloader is built from the
        // application context.
        NewPipe.init(DownloaderImpl.init(getApplicationContext(), null), Localization.getPreferredLocalization(), Localization.getPreferredContentCountry());
    }

    private OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Getting single instance of volley
     */
    public static RequestQueue getRequestInstance() {
        return volleyRequest;
    }

    /**
     * Getting single instance of API
     */
    public static MovieApi getMovieApi() {
        return movieApi;
    }
}

/*
 * Fetches movie data from remote JSON endpoints with Volley and hands the parsed results to
 * listener callbacks. Each request method builds a GET StringRequest, adds it to the queue from
 * Application.getRequestInstance and returns at once, so results arrive later through the
 * listener. The data methods first require a status field equal to the success constant, then read
 * the response field. A non-success status, a parse exception or a network error each lead to
 * onFail. getMoviesFromObj is the shared step that turns a movies array into Movie objects.
 * checkUpdate reports through OnUpdateListener and has no failure callback.
 */
package com.example.movieapp.util;

import static com.example.movieapp.constant.Constant.*;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.movieapp.BuildConfig;
import com.example.movieapp.app.Application;
import com.example.movieapp.constant.ApiCons;
import com.example.movieapp.helper.Helper;
import com.example.movieapp.listener.OnDetailsFinishListener;
import com.example.movieapp.listener.OnMovieFinishListener;
import com.example.movieapp.listener.OnPathFinishListener;
import com.example.movieapp.listener.OnSectionFinishListener;
import com.example.movieapp.listener.OnUpdateListener;
import com.example.movieapp.model.Details;
import com.example.movieapp.model.Movie;
import com.example.movieapp.model.Section;
import com.example.movieapp.model.Video;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiUtil {
    private static final String TAG = "ApiUtil";

    /**
     * Created lazily by the first getInstance call and then returned to every later caller.
     */
    private static ApiUtil instance;

    public static ApiUtil getInstance() {
        if (instance == null) instance = new ApiUtil();
        return instance;
    }


    /**
     * Reads the version code, the service-ready flag and the plugin ids from the update endpoint.
     * Unlike the other requests, it has no status field check.
     */
    public void checkUpdate(Context context, OnUpdateListener onUpdateListener) {


        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiCons.UPDATE_API
                , response -> {
            try {
                JSONObject obj = new JSONObject(response);
                int versionCode = obj.getInt(json_version_code);
                boolean isReady = obj.getBoolean(json_webservice_is_ready);
                String pluginIds = obj.getString(json_plugin_ids);


                // The ready check comes first, so when the service is not ready, neither
                // onUpdateExists nor the plugin id hand-off is reached.
                if (!isReady) {
                    onUpdateListener.webServiceIsNotRunning();
                    return;
                }

                // Only a strictly higher remote code counts: remote 12 against installed 12
                // reports nothing, while 13 passes on the url and the skip flag.
                if (versionCode > BuildConfig.VERSION_CODE) {
                    onUpdateListener.onUpdateExists(obj.getString(json_url), obj.getBoolean(json_skip));
                }
                // Runs whether or not an update was reported, as long as the service is ready.
                Helper.getInstance(context).isAppExisted(pluginIds);

            } catch (Exception e) {
                // A missing key or a malformed body stops here after printing, and the listener
                // gets no call.
                e.printStackTrace();
            }
        }, error -> {

        });
        // Enqueues the request and returns at once; the handlers above run when Volley delivers
        // the response.
        Application.getRequestInstance().add(stringRequest);
    }


    /**
     * On a success status, delivers one Section with index 0, built from the response's title, its
     * next-page link and its movies.
     */
    @SuppressWarnings({"ConstantConditions"})
    public void searchMovie(String query, OnMovieFinishListener listener) {
        try {
            // Encoding as UTF-8 turns e.g. "star wars" into "star+wars" so the query fits after
            // the search endpoint; if encoding throws, the raw query is appended instead.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiCons.SEARCH_API + query, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                // Any status other than the success constant fails before the response object is
                // read.
                if (!obj.getString(json_status).equals(txt_success)) {
                    listener.onFail();
                    return;
                }

                JSONObject obj2 = obj.getJSONObject(json_response);
                String title = obj2.getString(json_title);
                String nextPage = obj2.getString(json_next_page);


                listener.onSuccess(new Section(0, getMoviesFromObj(obj2), title, nextPage));

            } catch (Exception e) {
                e.printStackTrace();
                // A missing key or malformed JSON is reported through onFail as well, not only a
                // bad status.
                listener.onFail();
            }


        }, error -> {
            // A Volley error may carry no message, so logging is guarded, and onFail is called
            // either way.
            if (error.getMessage() != null) {
                Log.e(TAG, error.getMessage());
            }
            listener.onFail();
        });
        Application.getRequestInstance().add(stringRequest);
    }


    /**
     * Requests the given url as is, with no base endpoint prepended. On success, delivers a map
     * with three entries: the fixed user agent and the referer from the response under
     * header-named keys, and the path under the path key.
     */
    public void getMoviePath(String url, OnPathFinishListener listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getString(json_status).equals(txt_success)) {
                    listener.onFail();
                    return;
                }

                JSONObject obj2 = obj.getJSONObject(json_response);
                String path = obj2.getString(json_path);
                String referer = obj2.getString(json_referer);

                HashMap<String, String> results = new HashMap<>();
                results.put(map_header_key_user_agent, ApiCons.USER_AGENT);
                results.put(map_header_key_referer, referer);
                results.put(map_key_path, path);

                listener.onSuccess(results);

            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail();
            }

        }, error -> {
            if (error.getMessage() != null) {
                Log.e(TAG, error.getMessage());
            }
            listener.onFail();
        });
        Application.getRequestInstance().add(stringRequest);
    }


    /**
     * Fetches one title from the details endpoint with the id appended, then builds a Details
     * object from its fields, a sorted video list and a Section read from the metadata object.
     */
    @SuppressWarnings({"ConstantConditions"})
    public void getDetails(String id, OnDetailsFinishListener listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiCons.DETAILS_API + id, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getString(json_status).equals(txt_success)) {
                    listener.onFail();
                    return;
                }

                JSONObject obj2 = obj.getJSONObject(json_response);

                String movieId = obj2.getString(json_imdb_id);
                String title = obj2.getString(json_title);
                String poster = obj2.getString(json_poster_path);
                String trailerCover = obj2.getString(json_backdrop_path);
                String videoPath = obj2.getString(json_trailer_path);
                String releaseDate = obj2.getString(json_release_date);
                String overview = obj2.getString(json_overview);
                // Each list field is flattened from its JSON array text: ["A","B"] becomes ["A",
                // "B"], and removing brackets and quotes then gives A, B. An empty array gives an
                // empty string.
                String writer = obj2.getJSONArray(json_writer).toString().replaceAll(",", ", ").replaceAll("\\[", "")
                        .replaceAll("]", "").replaceAll("\"", "");
                String cast = obj2.getJSONArray(json_cast).toString().replaceAll(",", ", ").replaceAll("\\[", "")
                        .replaceAll("]", "").replaceAll("\"", "");
                String company = obj2.getJSONArray(json_company).toString().replaceAll(",", ", ").replaceAll("\\[", "")
                        .replaceAll("]", "").replaceAll("\"", "");
                String country = obj2.getJSONArray(json_country).toString().replaceAll(",", ", ").replaceAll("\\[", "")
                        .replaceAll("]", "").replaceAll("\"", "");
                String director = obj2.getJSONArray(json_director).toString().replaceAll(",", ", ").replaceAll("\\[", "")
                        .replaceAll("]", "").replaceAll("\"", "");
                String genre = obj2.getJSONArray(json_genres).toString().replaceAll(",", ", ").replaceAll("\\[", "")
                        .replaceAll("]", "").replaceAll("\"", "");
                // getDouble and getInt throw when a value is missing or not numeric, which ends
                // the request in onFail.
                double rating = obj2.getDouble(json_imdb_rating);
                int runtime = obj2.getInt(json_runtime);

                JSONArray videos = obj2.getJSONArray(json_videos);
                List<Video> videoList = new ArrayList<>();

                // Every video entry needs both a language and a link; one missing key fails the
                // whole details request.
                for (int i = 0; i < videos.length(); i++) {
                    String language = videos.getJSONObject(i).getString(json_language);
                    String path = videos.getJSONObject(i).getString(json_link);
                    videoList.add(new Video(language, path));
                }
                // Orders videos by language in descending, case-sensitive string order, e.g. "en",
                // "fr" becomes "fr", "en".
                Collections.sort(videoList, (o1, o2) -> o2.getLanguage().compareTo(o1.getLanguage()));

                // This section comes from the metadata object, not the top-level response, and
                // uses the Section constructor that takes no index.
                JSONObject sectionObj = obj2.getJSONObject(json_metadata);
                String sectionTitle = sectionObj.getString(json_title);
                String nextPage = sectionObj.getString(json_next_page);

                Section section = new Section(getMoviesFromObj(sectionObj), sectionTitle, nextPage);

                Details details = new Details();
                details.setTitle(title);
                details.setId(movieId);
                details.setVideos(videoList);
                details.setCast(cast);
                details.setGenre(genre);
                details.setCompany(company);
                details.setCountry(country);
                details.setDirector(director);
                details.setWriter(writer);
                details.setReleaseDate(releaseDate);
                details.setOverview(overview);
                // The runtime is stored as text, e.g. 142 becomes "142".
                details.setRuntime(String.valueOf(runtime));
                details.setCover(poster);
                details.setTrailerCover(trailerCover);
                details.setTrailerPath(videoPath);
                details.setSection(section);
                details.setImdbRating(rating);

                listener.onSuccess(details);

            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail();
            }


        }, error -> {
            if (error.getMessage() != null) {
                Log.e(TAG, error.getMessage());
            }
            listener.onFail();
        });
        Application.getRequestInstance().add(stringRequest);
    }

    /**
     * Requests a full next-page url as is and delivers a Section carrying the caller's index
     * unchanged, plus the response's own next-page link for the following request.
     */
    public void getMoreFromNextPage(String nextPage, int index, OnMovieFinishListener listener) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, nextPage, response -> {

            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getString(json_status).equals(txt_success)) {
                    listener.onFail();
                    return;
                }

                JSONObject obj2 = obj.getJSONObject(json_response);
                String title = obj2.getString(json_title);
                // Named nextPage2 because a lambda local named nextPage would clash with the
                // method parameter and not compile.
                String nextPage2 = obj2.getString(json_next_page);

                listener.onSuccess(new Section(index, getMoviesFromObj(obj2), title, nextPage2));

            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail();
            }

        }, error -> {
            if (error.getMessage() != null) {
                Log.e(TAG, error.getMessage());
            }
            listener.onFail();
        });

        Application.getRequestInstance().add(stringRequest);
    }


    /**
     * Loads the home endpoint and delivers all of its sections in server order, each given its
     * array position as index, e.g. the third entry gets index 2.
     */
    public void getHome(OnSectionFinishListener listener) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiCons.HOME_API, response -> {

            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getString(json_status).equals(txt_success)) {
                    listener.onFail();
                    return;
                }

                // Here the response field is an array of sections rather than a single object.
                JSONArray sections = obj.getJSONArray(json_response);
                List<Section> sectionList = new ArrayList<>();

                for (int i = 0; i < sections.length(); i++) {
                    JSONObject obj2 = sections.getJSONObject(i);
                    String title = obj2.getString(json_title);
                    String nextPage = obj2.getString(json_next_page);

                    sectionList.add(new Section(i, getMoviesFromObj(obj2), title, nextPage));
                }
                listener.onSuccess(sectionList);

            } catch (Exception e) {
                e.printStackTrace();
                listener.onFail();
            }


        }, error -> {
            if (error.getMessage() != null) {
                Log.e(TAG, error.getMessage());
            }
            listener.onFail();
        });

        Application.getRequestInstance().add(stringRequest);

    }


    /**
     * Reads the movies array into Movie objects with id, title, poster, link, rating and language
     * list. Exceptions are printed and not rethrown, so a missing array yields an empty list. A
     * bad entry stops parsing there and returns the movies read before it, e.g. entries 0 and 1
     * when entry 2 lacks a title.
     */
    private static List<Movie> getMoviesFromObj(JSONObject obj) {
        List<Movie> movies = new ArrayList<>();
        try {
            JSONArray jsonArray = obj.getJSONArray(json_movies);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj1 = jsonArray.getJSONObject(i);
                String id = obj1.getString(json_id);
                String title = obj1.getString(json_title);
                String cover = obj1.getString(json_poster_path);
                String path = obj1.getString(json_link);
                double imdbRating = obj1.getDouble(json_imdb_rating);
                // Languages keep their array order, and an empty array gives an empty list.
                JSONArray array = obj1.getJSONArray(json_languages);

                List<String> languages = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    languages.add(array.getString(j));
                }
                movies.add(new Movie(id, title, cover, path, languages, imdbRating));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return movies;
    }

}

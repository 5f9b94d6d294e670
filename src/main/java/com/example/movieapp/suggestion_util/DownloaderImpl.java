/*
 * Lets the NewPipe extractor make its HTTP calls through one OkHttp client with a 30-second read
 * timeout. execute converts a NewPipe Request into an OkHttp request, runs it synchronously on the
 * caller's thread, and returns only the status code and body text.
 */
package com.example.movieapp.suggestion_util;

import android.content.Context;

import com.example.movieapp.constant.ApiCons;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;

/**
 * NewPipe's downloader over OkHttp. Every request carries the app's User-Agent and, when the
 * request has a localization, an Accept-Language header; headers given in the request replace
 * these.
 */
public class DownloaderImpl extends Downloader {

    private final OkHttpClient client;

    private DownloaderImpl(OkHttpClient.Builder builder) {
        // The read timeout is applied to whatever builder is passed in, replacing any read timeout
        // it already had.
        this.client = builder
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * A null builder means default settings.
     */
    public static DownloaderImpl init(Context context, OkHttpClient.Builder builder) {
        return new DownloaderImpl(builder != null ? builder : new OkHttpClient.Builder());
    }

    @Override
    public Response execute(Request request) throws IOException {
        RequestBody body = null;
        if (request.dataToSend() != null) {
            // A null media type means the body adds no Content-Type header.
            body = RequestBody.create(null, request.dataToSend());
        }

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .method(request.httpMethod(), body)
                .url(request.url())
                .header("User-Agent", ApiCons.USER_AGENT);
        if (request.localization() != null) {
            builder.header("Accept-Language", request.localization().getLocalizationCode());
        }
        if (request.headers() != null) {
            for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
                // Clearing first lets a request header replace the defaults above. For example, a
                // User-Agent entry of ["X"] leaves only X. Adding each value keeps multi-valued
                // headers.
                builder.removeHeader(header.getKey());
                for (String value : header.getValue()) {
                    builder.addHeader(header.getKey(), value);
                }
            }
        }

        // try-with-resources closes the response once the body has been read into a string.
        // Response headers are not passed on.
        try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            // A missing body gives null text rather than an empty string.
            String bodyText = responseBody != null ? responseBody.string() : null;
            return new Response(response.code(), bodyText);
        }
    }
}

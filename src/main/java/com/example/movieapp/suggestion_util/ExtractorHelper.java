package com.example.movieapp.suggestion_util;

import io.reactivex.Single;

import java.util.List;

import org.schabi.newpipe.extractor.NewPipe;

public class ExtractorHelper {

    private ExtractorHelper() {
    }

    /**
     * YouTube search suggestions for query. Nothing is fetched until subscription, and the fetch
     * runs on the subscribing thread, so callers choose the scheduler.
     */
    public static Single<List<String>> suggestionsFor(final String query) {
        return Single.fromCallable(() -> NewPipe.getService(0)
                .getSuggestionExtractor()
                .suggestionList(query));
    }
}

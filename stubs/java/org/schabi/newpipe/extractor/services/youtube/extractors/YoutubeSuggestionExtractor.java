// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): YouTube
// search suggestions, fetched through NewPipe's downloader from the suggest endpoint (overridable
// with the system property newpipe.suggestionUrl) and read from its JSONP answer.
package org.schabi.newpipe.extractor.services.youtube.extractors;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.suggestion.SuggestionExtractor;

/**
 * Has no constructor arguments, while the library's YouTube suggestion extractor is built with its
 * service.
 */
public class YoutubeSuggestionExtractor extends SuggestionExtractor {

    private static final String DEFAULT_URL =
            "https://suggestqueries-clients6.youtube.com/complete/search?client=youtube&ds=yt";

    @Override
    public List<String> suggestionList(String query) throws IOException, ExtractionException {
        Localization localization = NewPipe.getPreferredLocalization();
        String url = System.getProperty("newpipe.suggestionUrl", DEFAULT_URL)
                + "&hl=" + localization.getLanguageCode()
                + "&gl=" + NewPipe.getPreferredContentCountry().getCountryCode()
                + "&q=" + URLEncoder.encode(query, "UTF-8");

        Response response = NewPipe.getDownloader().get(url, localization);
        if (response.responseCode() < 200 || response.responseCode() >= 300)
            throw new ExtractionException("Could not get suggestions: HTTP " + response.responseCode());

        // e.g. window.google.ac.h(["query",[["s1",0,[512]],["s2",0,[512]]],{"k":1}])
        String body = response.responseBody();
        try {
            int start = body.indexOf('(');
            int end = body.lastIndexOf(')');
            JSONArray entries = new JSONArray(body.substring(start + 1, end)).getJSONArray(1);
            List<String> suggestions = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                suggestions.add(entries.getJSONArray(i).getString(0));
            }
            return suggestions;
        } catch (JSONException | RuntimeException e) {
            throw new ParsingException("Could not parse suggestions", e);
        }
    }
}

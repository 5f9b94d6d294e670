// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor):
// turns a fetched YouTube page into a jsoup Document.
package org.schabi.newpipe.extractor.services.youtube.linkHandler;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public final class YoutubeParsingHelper {

    private YoutubeParsingHelper() {
    }

    /** Parses the body with url as base URI, so abs: attributes resolve; a non-2xx code throws. */
    public static Document parseAndCheckPage(String url, Response response) throws ExtractionException {
        if (response.responseCode() < 200 || response.responseCode() >= 300)
            throw new ExtractionException("Could not get page " + url + ": HTTP " + response.responseCode());
        return Jsoup.parse(response.responseBody(), url);
    }
}

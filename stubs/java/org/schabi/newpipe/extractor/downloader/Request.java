// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): an HTTP
// request for a Downloader.
package org.schabi.newpipe.extractor.downloader;

import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.localization.Localization;

public class Request {

    private final String httpMethod;
    private final String url;
    private final Map<String, List<String>> headers;
    private final byte[] dataToSend;
    private final Localization localization;

    public Request(String httpMethod, String url, Map<String, List<String>> headers, byte[] dataToSend,
                   Localization localization) {
        this.httpMethod = httpMethod;
        this.url = url;
        // Keeps headers exactly as passed; the library's Request also adds localization headers
        // built from localization.
        this.headers = headers;
        this.dataToSend = dataToSend;
        this.localization = localization;
    }

    public String httpMethod() {
        return httpMethod;
    }

    public String url() {
        return url;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    /** The request body, or null for none. */
    public byte[] dataToSend() {
        return dataToSend;
    }

    /** May be null. */
    public Localization localization() {
        return localization;
    }
}

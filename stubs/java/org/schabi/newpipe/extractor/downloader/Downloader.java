// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): the
// HTTP client the extractors fetch through; the app supplies the implementation.
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.localization.Localization;

public abstract class Downloader {

    public Response get(String url, Localization localization) throws IOException {
        Map<String, List<String>> noHeaders = Collections.emptyMap();
        return execute(new Request("GET", url, noHeaders, null, localization));
    }

    public abstract Response execute(Request request) throws IOException;
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): the
// link an extractor works on.
package org.schabi.newpipe.extractor.linkhandler;

public class LinkHandler {

    protected final String originalUrl;
    protected final String url;
    protected final String id;

    public LinkHandler(String originalUrl, String url, String id) {
        this.originalUrl = originalUrl;
        this.url = url;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): the
// link of a list page, with its content filters and sort filter.
package org.schabi.newpipe.extractor.linkhandler;

import java.util.List;

public class ListLinkHandler extends LinkHandler {

    protected final List<String> contentFilters;
    protected final String sortFilter;

    public ListLinkHandler(String originalUrl, String url, String id, List<String> contentFilters,
                           String sortFilter) {
        super(originalUrl, url, id);
        this.contentFilters = contentFilters;
        this.sortFilter = sortFilter;
    }
}

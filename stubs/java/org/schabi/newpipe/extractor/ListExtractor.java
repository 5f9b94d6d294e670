// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): an
// extractor of a paged list of items.
package org.schabi.newpipe.extractor;

import java.io.IOException;
import java.util.List;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler;

public abstract class ListExtractor<R extends InfoItem> extends Extractor {

    public ListExtractor(StreamingService service, ListLinkHandler linkHandler) {
        super(service, linkHandler);
    }

    public abstract InfoItemsPage<R> getInitialPage() throws IOException, ExtractionException;

    /** "" when there is no next page. */
    public abstract String getNextPageUrl() throws IOException, ExtractionException;

    public abstract InfoItemsPage<R> getPage(String pageUrl) throws IOException, ExtractionException;

    /** One page: the collected items and errors, and the URL of the next page. */
    public static class InfoItemsPage<T extends InfoItem> {
        private final List<T> items;
        private final List<Throwable> errors;
        private final String nextPageUrl;

        public InfoItemsPage(InfoItemsCollector<T, ?> collector, String nextPageUrl) {
            this.items = collector.getItems();
            this.errors = collector.getErrors();
            this.nextPageUrl = nextPageUrl;
        }

        public List<T> getItems() {
            return items;
        }

        public List<Throwable> getErrors() {
            return errors;
        }

        public String getNextPageUrl() {
            return nextPageUrl;
        }
    }
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): an
// extractor of a named list page (a kiosk) of a service.
package org.schabi.newpipe.extractor.kiosk;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler;

public abstract class KioskExtractor<T extends InfoItem> extends ListExtractor<T> {

    private final String id;

    public KioskExtractor(StreamingService service, ListLinkHandler linkHandler, String kioskId) {
        super(service, linkHandler);
        this.id = kioskId;
    }

    public String getId() {
        return id;
    }
}

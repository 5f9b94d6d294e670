// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): a
// service that extractors belong to.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.suggestion.SuggestionExtractor;

public abstract class StreamingService {

    private final int serviceId;
    private final String name;

    /**
     * The library's constructor also takes media capabilities; this one does not.
     */
    public StreamingService(int serviceId, String name) {
        this.serviceId = serviceId;
        this.name = name;
    }

    public final int getServiceId() {
        return serviceId;
    }

    public abstract SuggestionExtractor getSuggestionExtractor();

    @Override
    public String toString() {
        return serviceId + ":" + name;
    }
}

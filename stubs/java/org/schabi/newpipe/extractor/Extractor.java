// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): the
// base of all extractors: fetchPage() fetches through NewPipe's downloader.
package org.schabi.newpipe.extractor;

import java.io.IOException;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.linkhandler.LinkHandler;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.localization.TimeAgoParser;

public abstract class Extractor {

    private final StreamingService service;
    private final LinkHandler linkHandler;

    /**
     * Stores service and linkHandler as given, null included; the library's constructor rejects
     * null for both.
     */
    public Extractor(StreamingService service, LinkHandler linkHandler) {
        this.service = service;
        this.linkHandler = linkHandler;
    }

    /**
     * Calls onFetchPage on every call; the library's fetchPage remembers that the page was fetched
     * and returns at once on later calls.
     */
    public void fetchPage() throws IOException, ExtractionException {
        onFetchPage(NewPipe.getDownloader());
    }

    public abstract void onFetchPage(Downloader downloader) throws IOException, ExtractionException;

    public abstract String getName() throws ParsingException;

    public String getUrl() {
        return linkHandler.getUrl();
    }

    public StreamingService getService() {
        return service;
    }

    public int getServiceId() {
        return service.getServiceId();
    }

    public Localization getExtractorLocalization() {
        return NewPipe.getPreferredLocalization();
    }

    public ContentCountry getExtractorContentCountry() {
        return NewPipe.getPreferredContentCountry();
    }

    public TimeAgoParser getTimeAgoParser() {
        return new TimeAgoParser(getExtractorLocalization());
    }
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): global setup: the
// downloader, the preferred localization and content country, and the one service (YouTube, id 0).
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.services.youtube.YoutubeService;

public final class NewPipe {

    private static final YoutubeService YOUTUBE = new YoutubeService(0);

    private static Downloader downloader;
    private static Localization preferredLocalization;
    private static ContentCountry preferredContentCountry;

    private NewPipe() {
    }

    public static void init(Downloader d, Localization localization, ContentCountry contentCountry) {
        downloader = d;
        preferredLocalization = localization;
        preferredContentCountry = contentCountry;
    }

    public static Downloader getDownloader() {
        return downloader;
    }

    /**
     * Knows only service id 0 and throws ExtractionException for any other id, while the library
     * also serves ids of its other services, such as SoundCloud.
     */
    public static StreamingService getService(int serviceId) throws ExtractionException {
        if (serviceId != YOUTUBE.getServiceId())
            throw new ExtractionException("There is no service with id " + serviceId);
        return YOUTUBE;
    }

    public static Localization getPreferredLocalization() {
        return preferredLocalization;
    }

    public static ContentCountry getPreferredContentCountry() {
        return preferredContentCountry;
    }
}

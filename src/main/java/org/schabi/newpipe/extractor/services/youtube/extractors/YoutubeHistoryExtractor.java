/*
 * Scrapes a YouTube watch-history HTML page into a single page of stream items. onFetchPage must
 * run first: it downloads the page and keeps the parsed Document in doc, which getName and
 * getInitialPage then query with CSS selectors. getInitialPage walks every list item of the
 * item-section lists and wraps each in an anonymous YoutubeStreamInfoItemExtractor. That wrapper
 * reads the title, link, uploader and thumbnail from the item's markup and is committed to a
 * collector. Only the initial page is built, and getNextPageUrl reports no next page.
 */
package org.schabi.newpipe.extractor.services.youtube.extractors;

import android.content.Context;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.kiosk.KioskExtractor;
import org.schabi.newpipe.extractor.linkhandler.ListLinkHandler;
import org.schabi.newpipe.extractor.localization.TimeAgoParser;
import org.schabi.newpipe.extractor.services.youtube.linkHandler.YoutubeParsingHelper;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItemExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItemsCollector;

public class YoutubeHistoryExtractor extends KioskExtractor<StreamInfoItem> {
    private final String TAG = YoutubeHistoryExtractor.class.getSimpleName();
    private final Context context;
    /**
     * Assigned only by onFetchPage, so it stays null until the page has been fetched.
     */
    private Document doc;

    public YoutubeHistoryExtractor(final Context context, final StreamingService service, final ListLinkHandler linkHandler, final String kioskId) {
        super(service, linkHandler, kioskId);
        this.context = context;
    }

    @Override
    public void onFetchPage(Downloader downloader) throws IOException, ExtractionException {
        // The content country goes in the gl query parameter, so with country code DE the request
        // URL is the kiosk URL followed by ?gl=DE.
        String url = getUrl() + "?gl=" + getExtractorContentCountry().getCountryCode();
        Response response = downloader.get(url, getExtractorLocalization());
        doc = YoutubeParsingHelper.parseAndCheckPage(url, response);
    }

    @Override
    public String getName() throws ParsingException {
        try {
            // Takes the first link pointing at /feed/history, then its display-name span, then the
            // first span inside that. Jsoup's select also matches the element itself, so this can
            // be that same span. If any step finds nothing, first() yields null and the resulting
            // exception is rethrown as a ParsingException.
            return doc.select("a[href*=\"/feed/history\"]").first().select("span[class*=\"display-name\"]").first().select("span").first().text();
        } catch (Exception e) {
            throw new ParsingException("Could not get History name", e);
        }
    }

    @Override
    public InfoItemsPage<StreamInfoItem> getInitialPage() throws ParsingException {
        StreamInfoItemsCollector collector = new StreamInfoItemsCollector(getServiceId());

        // Each direct child of these lists is treated as one watched video.
        Elements elements = doc.select("ol[class*=\"item-section\"]");
        TimeAgoParser timeAgoParser = getTimeAgoParser();
        for (Element el : elements) {
            for (Element li : el.children()) {
                // The title, URL and uploader overrides below read from this dismissable div. The
                // thumbnail override and the superclass, which receives li, read from the whole
                // list item.
                Element element = li.select("div[class*=\"yt-lockup-dismissable\"]").first();

                StreamInfoItemExtractor extractor = new YoutubeStreamInfoItemExtractor(li, timeAgoParser) {
                    @Override
                    public String getUrl() throws ParsingException {
                        try {
                            // abs:href resolves a relative href against the document's base URI,
                            // giving a full watch URL.
                            return element.select("h3").first().select("a").first().attr("abs:href");
                        } catch (Exception e) {
                            throw new ParsingException("Could not get web page url for the video", e);
                        }
                    }

                    @Override
                    public String getName() throws ParsingException {
                        try {
                            return element.select("h3").first().select("a").first().text();
                        } catch (Exception e) {
                            throw new ParsingException("Could not get web page url for the video", e);
                        }
                    }

                    @Override
                    public String getUploaderUrl() throws ParsingException {
                        try {
                            final String uploaderUrl = getUploaderLink().attr("abs:href");
                            // A link without an href resolves to an empty string, so it is turned
                            // into an exception here and reported through the catch as a
                            // ParsingException.
                            if (uploaderUrl.isEmpty()) {
                                throw new IllegalArgumentException("is empty");
                            }
                            return uploaderUrl;
                        } catch (Exception e) {
                            throw new ParsingException("Could not get Uploader name");
                        }
                    }

                    private Element getUploaderLink() {
                        // With *= the class attribute must contain the quoted text literally,
                        // including its trailing space.
                        return element.select("div[class*=\"yt-lockup-byline \"]").first().select("a").first();
                    }

                    @Override
                    public String getUploaderName() throws ParsingException {
                        try {
                            return getUploaderLink().text();
                        } catch (Exception e) {
                            throw new ParsingException("Could not get Uploader name");
                        }
                    }

                    @Override
                    public String getThumbnailUrl() throws ParsingException {
                        try {

                            // class= is an exact attribute match, so the span's class must be
                            // exactly yt-thumb-simple and nothing more.
                            Element img = li.select("span[class=\"yt-thumb-simple\"]").first().select("img").first();
                            String src = img.attr("abs:src");
                            // animated placeholders keep the real thumbnail in data-thumb
                            if (src.contains(".gif"))
                                src = img.attr("abs:data-thumb");
                            return src;
                        } catch (Exception e) {
                            throw new ParsingException("Could not get thumbnail url", e);
                        }
                    }
                };

                collector.commit(extractor);
            }
        }

        // The next-page value is the empty string from getNextPageUrl, so the returned page
        // carries all collected items and no continuation.
        return new InfoItemsPage<>(collector, getNextPageUrl());
    }

    @Override
    public String getNextPageUrl() {
        return "";
    }

    @Override
    public InfoItemsPage<StreamInfoItem> getPage(final String pageUrl) {
        return null;
    }
}

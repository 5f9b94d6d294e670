// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): reads a
// YouTube video item out of a page element. The library reads the five values from the element;
// here subclasses supply them all, so the element and parser are not kept.
package org.schabi.newpipe.extractor.services.youtube.extractors;

import org.jsoup.nodes.Element;
import org.schabi.newpipe.extractor.localization.TimeAgoParser;
import org.schabi.newpipe.extractor.stream.StreamInfoItemExtractor;

public abstract class YoutubeStreamInfoItemExtractor implements StreamInfoItemExtractor {

    public YoutubeStreamInfoItemExtractor(Element item, TimeAgoParser timeAgoParser) {
    }
}

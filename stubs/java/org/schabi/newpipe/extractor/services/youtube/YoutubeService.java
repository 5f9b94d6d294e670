// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): the
// YouTube service; it only hands out the suggestion extractor.
package org.schabi.newpipe.extractor.services.youtube;

import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeSuggestionExtractor;
import org.schabi.newpipe.extractor.suggestion.SuggestionExtractor;

public class YoutubeService extends StreamingService {

    public YoutubeService(int serviceId) {
        super(serviceId, "YouTube");
    }

    @Override
    public SuggestionExtractor getSuggestionExtractor() {
        return new YoutubeSuggestionExtractor();
    }
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor):
// builds StreamInfoItems. The url and name are required: when either fails the item is dropped and
// the exception recorded. A failing thumbnail or uploader value is recorded and left null, and the
// item is kept.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItemsCollector;
import org.schabi.newpipe.extractor.exceptions.ParsingException;

public class StreamInfoItemsCollector extends InfoItemsCollector<StreamInfoItem, StreamInfoItemExtractor> {

    public StreamInfoItemsCollector(int serviceId) {
        super(serviceId);
    }

    @Override
    public StreamInfoItem extract(StreamInfoItemExtractor extractor) throws ParsingException {
        StreamInfoItem item = new StreamInfoItem(getServiceId(), extractor.getUrl(), extractor.getName());
        try {
            item.setThumbnailUrl(extractor.getThumbnailUrl());
        } catch (Exception e) {
            addError(e);
        }
        try {
            item.setUploaderName(extractor.getUploaderName());
        } catch (Exception e) {
            addError(e);
        }
        try {
            item.setUploaderUrl(extractor.getUploaderUrl());
        } catch (Exception e) {
            addError(e);
        }
        return item;
    }
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): one
// video of a list page, with its uploader.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItem;

public class StreamInfoItem extends InfoItem {

    private String uploaderName;
    private String uploaderUrl;

    public StreamInfoItem(int serviceId, String url, String name) {
        super(serviceId, url, name);
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public String getUploaderUrl() {
        return uploaderUrl;
    }

    public void setUploaderUrl(String uploaderUrl) {
        this.uploaderUrl = uploaderUrl;
    }
}

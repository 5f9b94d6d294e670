// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): one
// item of a list page.
package org.schabi.newpipe.extractor;

public class InfoItem {

    private final int serviceId;
    private final String url;
    private final String name;
    private String thumbnailUrl;

    /**
     * Takes no info type, unlike the library's InfoItem constructor, which takes one as its first
     * argument.
     */
    public InfoItem(int serviceId, String url, String name) {
        this.serviceId = serviceId;
        this.url = url;
        this.name = name;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}

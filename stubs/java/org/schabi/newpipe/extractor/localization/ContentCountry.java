// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): the
// country whose content is asked for.
package org.schabi.newpipe.extractor.localization;

public class ContentCountry {

    private final String countryCode;

    public ContentCountry(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}

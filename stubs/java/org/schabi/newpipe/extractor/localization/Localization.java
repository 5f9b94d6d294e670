// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): a
// language with an optional country, e.g. "en" or "en-US".
package org.schabi.newpipe.extractor.localization;

public class Localization {

    private final String languageCode;
    private final String countryCode;

    public Localization(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    /** Parses "en" or "en-US"; the country part is optional. */
    public static Localization fromLocalizationCode(String localizationCode) {
        int dash = localizationCode.indexOf('-');
        if (dash < 0) return new Localization(localizationCode, null);
        return new Localization(localizationCode.substring(0, dash), localizationCode.substring(dash + 1));
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /** The country part, or "" when there is none. */
    public String getCountryCode() {
        return countryCode == null ? "" : countryCode;
    }

    public String getLocalizationCode() {
        return countryCode == null ? languageCode : languageCode + "-" + countryCode;
    }
}

/*
 * Builds the NewPipe extractor's localization and content country from the device's default
 * Locale: the language code goes to fromLocalizationCode, and the country code goes into a new
 * ContentCountry.
 */
package com.example.movieapp.suggestion_util;

import java.util.Locale;

import org.schabi.newpipe.extractor.localization.ContentCountry;

public class Localization {
    public static org.schabi.newpipe.extractor.localization.Localization getPreferredLocalization() {
        return org.schabi.newpipe.extractor.localization.Localization
                .fromLocalizationCode(Locale.getDefault().getLanguage());
    }

    public static ContentCountry getPreferredContentCountry() {
        final String countryCode = Locale.getDefault().getCountry();
        return new ContentCountry(countryCode);
    }
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): parses
// "3 days ago" texts in the library. Here it is only made per localization; it parses nothing.
package org.schabi.newpipe.extractor.localization;

public class TimeAgoParser {

    public TimeAgoParser(Localization localization) {
    }
}

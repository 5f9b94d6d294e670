// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): reads
// the values of one video item out of a page.
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

public interface StreamInfoItemExtractor {

    String getName() throws ParsingException;

    String getUrl() throws ParsingException;

    String getThumbnailUrl() throws ParsingException;

    String getUploaderName() throws ParsingException;

    String getUploaderUrl() throws ParsingException;
}

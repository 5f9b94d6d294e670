// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): a
// failure to read a value out of a fetched page.
package org.schabi.newpipe.extractor.exceptions;

public class ParsingException extends ExtractionException {

    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): any
// failure to get data out of a service.
package org.schabi.newpipe.extractor.exceptions;

public class ExtractionException extends Exception {

    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}

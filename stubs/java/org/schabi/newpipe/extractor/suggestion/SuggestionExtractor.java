// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor): gets
// search suggestions for a query.
package org.schabi.newpipe.extractor.suggestion;

import java.io.IOException;
import java.util.List;

import org.schabi.newpipe.extractor.exceptions.ExtractionException;

public abstract class SuggestionExtractor {

    public abstract List<String> suggestionList(String query) throws IOException, ExtractionException;
}

// Stand-in for NewPipe's extractor library (org.schabi.newpipe.extractor):
// collects the items built from item extractors, and the errors met while building them.
package org.schabi.newpipe.extractor;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.exceptions.ParsingException;

public abstract class InfoItemsCollector<I extends InfoItem, E> {

    private final int serviceId;
    private final List<I> items = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    public InfoItemsCollector(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceId() {
        return serviceId;
    }

    /** Builds one item; throws when a required value cannot be read. */
    public abstract I extract(E extractor) throws ParsingException;

    /** Adds the item built from extractor, or, when building it fails, the exception to errors. */
    public void commit(E extractor) {
        try {
            items.add(extract(extractor));
        } catch (Exception e) {
            errors.add(e);
        }
    }

    protected void addError(Throwable error) {
        errors.add(error);
    }

    public List<I> getItems() {
        return items;
    }

    public List<Throwable> getErrors() {
        return errors;
    }
}

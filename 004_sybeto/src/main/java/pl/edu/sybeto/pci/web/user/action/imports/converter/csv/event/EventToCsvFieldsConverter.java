/*
 * Strategy that maps one event to a CSV row and supplies the matching header row.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event;

import pl.edu.sybeto.pci.domain.model.event.Event;

public interface EventToCsvFieldsConverter {

    /**
     * Returning an empty array makes the streamer skip the event.
     */
    String[] convert(Event event);

    String[] getCsvHeaderFields();

}

/*
 * Wraps a store cursor of events so that the wrapper's subtype selects which CSV message converter
 * writes them.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter.csv.cursor;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.event.Event;

public class EventCursor {

    /**
     * Handed unchanged to the streamer; no iteration happens in this class.
     */
    private final Cursor<Event> cursor;

    public EventCursor(Cursor<Event> eventsCursor) {
        this.cursor = eventsCursor;
    }

    public Cursor<Event> getCursor() {
        return cursor;
    }

}

/*
 * Marker subtype of EventCursor whose type alone routes the wrapped events to the article CSV
 * converter.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter.csv.cursor;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.event.Event;

public class ArticleEventCursor extends EventCursor {

    public ArticleEventCursor(Cursor<Event> eventsCursor) {
        super(eventsCursor);
    }

}

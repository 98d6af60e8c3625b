/*
 * Declares event storage on top of the generic repository, where the same EventQuery criteria can
 * be counted, loaded as a whole list, or walked through a Cursor.
 */
package pl.edu.sybeto.pci.repository.event;

import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.repository.common.Repository;
import pl.edu.sybeto.pci.repository.event.model.EventQuery;

public interface EventRepository extends Repository<Event> {
    long countEvents(EventQuery query);
    List<Event> findEvents(EventQuery query);
    Cursor<Event> iterateEvents(EventQuery query);
}

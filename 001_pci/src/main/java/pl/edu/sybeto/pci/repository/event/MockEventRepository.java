/*
 * Implementation of EventRepository that keeps nothing: writes and deletes do nothing, lookups
 * return null or false, and counts return zero, whatever query is passed.
 */
package pl.edu.sybeto.pci.repository.event;

import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.repository.event.model.EventQuery;

public class MockEventRepository implements EventRepository {
    @Override
    public void save(Event entity) {

    }

    @Override
    public List<Event> findEvents(EventQuery query) {
        // Returns null rather than an empty list, so callers that iterate the result must check
        // for null first.
        return null;
    }

    @Override
    public long countEvents(EventQuery query) {
        return 0;
    }

    @Override
    public Cursor<Event> iterateEvents(EventQuery query) {
        // Likewise null, not an empty cursor.
        return null;
    }

    @Override
    public Event getById(String id) {
        return null;
    }

    @Override
    public boolean exists(String id) {
        return false;
    }

    @Override
    public boolean exists(Event object) {
        return false;
    }

    @Override
    public void insert(Event entity) {

    }

    @Override
    public void deleteAll() {

    }

    @Override
    public void drop() {

    }
}

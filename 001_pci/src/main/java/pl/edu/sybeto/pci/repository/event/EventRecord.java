/*
 * Wraps an Event as a tagged stored record and copies its severity out as a plain int, so queries
 * can filter on a severity range; the compound indexes pair the tags with the event timestamp, and
 * optionally with that level.
 */
package pl.edu.sybeto.pci.repository.event;

import java.util.Collection;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.model.record.TaggedObjectRecord;
import pl.edu.sybeto.pci.domain.model.event.Event;

@CompoundIndexes({
        @CompoundIndex(name = "tags_timestamp_idx", def = "{ 'tags' : 1, 'object.timestamp' : 1}"),
        @CompoundIndex(name = "tags_timestamp_severity_idx", def = "{ 'tags' : 1, 'object.timestamp' : 1, 'severityLevel' : 1 }")
})
public class EventRecord extends TaggedObjectRecord<Event> {

    private final int severityLevel;

    public EventRecord(Event object, Collection<? extends Tag> tags) {
        super(object, (Collection) tags);
        // Needs a non-null code and severity, since either being null throws NullPointerException
        // here.
        this.severityLevel = object.getCode().getSeverity().getSeverity();
    }

    public int getSeverityLevel() {
        return severityLevel;
    }
}

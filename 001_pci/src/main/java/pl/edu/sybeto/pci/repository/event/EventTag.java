/*
 * Turns an event's process id, severity, category and code into name/value properties named after
 * the enum constants, used both to tag stored events and to build tag queries against them.
 */
package pl.edu.sybeto.pci.repository.event;

import java.util.Arrays;
import java.util.Collection;

import pl.edu.sybeto.pci.common.store.model.Property;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCategory;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventSeverity;

public enum EventTag {

    PROCESS_ID,
    SEVERITY,
    CATEGORY,
    CODE;

    /**
     * Returns a fixed-size list of four properties; the event's code must be non-null because the
     * severity is read from it.
     */
    public static Collection<Property> tags(Event event) {
        return Arrays.asList(
                processId(event.getProcessId()),
                severity(event.getCode().getSeverity()),
                category(event.getCategory()),
                code(event.getCode())
        );
    }

    public static Property processId(String processId) {
        return property(PROCESS_ID, processId);
    }

    public static Property severity(EventSeverity eventSeverity) {
        return property(SEVERITY, eventSeverity);
    }

    public static Property category(EventCategory category) {
        return property(CATEGORY, category);
    }

    public static Property code(EventCode code) {
        return property(CODE, code);
    }

    private static Property property(EventTag tagName, Object value) {
        // A null value becomes an empty string, so a missing category gives the property CATEGORY
        // with value "" rather than no property.
        return new Property(tagName.name(), value == null ? "" : value.toString());
    }
}

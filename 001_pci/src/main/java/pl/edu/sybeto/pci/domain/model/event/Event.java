/*
 * Holds one process log record: its category, owning process id, code, creation time and a
 * parameter map keyed by EventParameter. Message text, message parameter values and the fatal
 * check are all delegated to the EventCode, which reads this event's parameters back. A stored id
 * is assigned later through setId.
 */
package pl.edu.sybeto.pci.domain.model.event;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

import pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter;

/**
 * Event (log record) which occurred during the process.
 * 
 */
public class Event implements IdentifiableWithSetter {

    private String id;

    private EventCategory category;

    private String processId;

    private EventCode code;

    /**
     * Defaults to the moment the event object is built; setTimestamp replaces it, for example when
     * a stored event is loaded back.
     */
    private Date timestamp = new Date();

    /**
     * An EnumMap, so iteration follows EventParameter declaration order. The field is final, so
     * setParams replaces its contents, not the map itself. getParams hands out this live map, so
     * callers' edits change the event.
     */
    private final Map<EventParameter, Object> params = Maps.newEnumMap(EventParameter.class);

    public Event(EventCategory category, String processId, EventCode code) {
        this.category = category;
        this.processId = processId;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EventCategory getCategory() {
        return category;
    }

    public void setCategory(EventCategory category) {
        this.category = category;
    }

    public EventCode getCode() {
        return code;
    }

    public void setCode(EventCode code) {
        this.code = code;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Map<EventParameter, Object> getParams() {
        return params;
    }

    /**
     * Clears first, so passing null leaves the event with no parameters at all.
     */
    public void setParams(Map<EventParameter, Object> parameters) {
        params.clear();
        addParams(parameters);
    }

    public void addParams(Map<EventParameter, Object> parameters) {
        if (parameters != null) {
            params.putAll(parameters);
        }
    }

    /**
     * Unchecked cast: a wrong T surfaces as a ClassCastException at the caller's assignment, not
     * here. Returns null when the key is absent.
     */
    public <T> T getParameter(EventParameter name) {
        return (T) params.get(name);
    }

    public void setParameter(EventParameter type, Object value) {
        params.put(type, value);
    }

    /**
     * Needs a non-null code or throws NullPointerException, whereas isFatal treats a null code as
     * not fatal.
     */
    public String getMessage() {
        return code.getMessage(this);
    }

    public List<String> getMessageParamValues() {
        return code.getMessageParamValues(this);
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }

    public boolean isFatal() {
        return getSeverity() == EventSeverity.FATAL;
    }

    private EventSeverity getSeverity() {
        return code == null ? null : code.getSeverity();
    }
}

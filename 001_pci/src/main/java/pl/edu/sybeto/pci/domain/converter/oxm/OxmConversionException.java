/*
 * Runtime exception that carries an EventCode and named parameters for standardized logs.
 * setParameter returns the exception itself, so calls can be chained at construction, as
 * OxmConversionPrecondition does. getMessage renders the code followed by every parameter.
 */
package pl.edu.sybeto.pci.domain.converter.oxm;

import com.google.common.collect.Maps;

import java.util.Map;

import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;

/**
 * Raised to indicate there was a logical problem during conversion
 * from XML to normal entity.
 * <p>
 * We provide contextual information to be logged in standardized
 * logs.
 * 
 * 
 */
public class OxmConversionException extends RuntimeException {

    private static final long serialVersionUID = -7772830356424595303L;

    private final EventCode eventCode;

    /**
     * The EnumMap keeps one value per parameter, so setting the same one twice replaces its value.
     * Iteration follows enum declaration order, not insertion order.
     */
    private final Map<EventParameter, Object> params = Maps.newEnumMap(EventParameter.class);

    public OxmConversionException(EventCode code) {
        this.eventCode = code;
    }

    public EventCode getEventCode() {
        return eventCode;
    }

    /**
     * Returns the live map, so changes made through it also change the message.
     */
    public Map<EventParameter, Object> getParams() {
        return params;
    }

    public OxmConversionException setParameter(EventParameter parameter, Object value) {
        params.put(parameter, value);
        return this;
    }

    @Override
    public String getMessage() {
        // For example, a single MESSAGE_PARAM of "bad" renders as "(CODE) MESSAGE_PARAM=[bad]"
        // after the prefix, where both enums print their names. With no parameters, the message
        // ends in a trailing space.
        return "OXM conversion exception (" + eventCode + ") " + paramsAsString();
    }

    private String paramsAsString() {
        StringBuilder result = new StringBuilder();
        for (EventParameter param : params.keySet()) {
            if (result.length() > 0)
                result.append(", ");
            result.append(param).append("=[").append(params.get(param)).append("]");
        }
        return result.toString();
    }

}

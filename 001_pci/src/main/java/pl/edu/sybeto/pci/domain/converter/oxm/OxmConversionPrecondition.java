package pl.edu.sybeto.pci.domain.converter.oxm;

import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;

/**
 * Convenience class. Checks expected values before converting stuff. If not met, throws helpful exception.
 * 
 * 
 */
public class OxmConversionPrecondition {

    /**
     * Does nothing when the expression holds. Otherwise it throws an IMPORT_PRECONDITION_ERROR
     * with errorMsg as the message parameter.
     */
    public static void expect(boolean expression, String errorMsg) {
        if (!expression)
            throw new OxmConversionException(EventCode.IMPORT_PRECONDITION_ERROR).setParameter(
                    EventParameter.MESSAGE_PARAM, errorMsg);
    }

}

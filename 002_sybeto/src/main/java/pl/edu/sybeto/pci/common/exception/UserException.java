/*
 * Runtime exception that carries a message code and replacement values for a user-facing message.
 * getMessage returns "code: " followed by the code, not the raw message passed to the superclass.
 */
package pl.edu.sybeto.pci.common.exception;

/**
 * Exception carrying a message code and replacements meant for a user notification
 */
@Deprecated
public class UserException extends RuntimeException {
    
    protected String messageCode;
    
    protected String[] replacements;

    /**
     * Being protected, this constructor can only be called from subclasses or this package. The
     * code also serves as the superclass message, which getMessage overrides.
     */
    protected UserException(String messageCode, String... replacements) {
        super(messageCode);
        this.messageCode = messageCode;
        this.replacements = replacements;
    }

    public String getMessageCode() {
        return messageCode;
    }

    @Override
    public String getMessage() {
        return "code: " + messageCode;
    }

    public String[] getReplacements() {
        return replacements;
    }
    
}

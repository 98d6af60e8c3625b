package pl.edu.sybeto.pci.common.exception;

/**
 * For exceptions that carry a message code instead of display text.
 */
public interface MessageSourceFriendlyException {

    /**
     * Code to be translated to a user friendly message
     */
    public String getMessageCode();
    
    /**
     * Replacements used when translating the message code
     */
    public String[] getReplacements();
}

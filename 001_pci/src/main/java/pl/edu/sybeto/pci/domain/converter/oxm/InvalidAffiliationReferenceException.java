package pl.edu.sybeto.pci.domain.converter.oxm;

/**
 * Thrown when contributor affiliation XML refers to institution that is not listed in current article XML.
 * 
 * 
 */
public class InvalidAffiliationReferenceException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final String invalidReference;

    /**
     * Unchecked, so it passes through the conversion without throws clauses. The bad reference is
     * also kept on its own for callers.
     */
    public InvalidAffiliationReferenceException(String invalidReference) {
        super("Invalid affiliation reference: " + invalidReference);
        this.invalidReference = invalidReference;
    }

    public String getInvalidReference() {
        return invalidReference;
    }


}

package pl.edu.sybeto.pci.services.citations.exception;

/**
 * Unchecked, so methods throwing it need no throws clause and callers need no catch.
 */
public class CoansysImportException extends RuntimeException {
    //~ Constructors ===================================================================================================

    /**
     * Instantiates a new coansys import exception.
     *
     * @param message
     *         the message
     */
    public CoansysImportException(String message) {
        super(message);
    }
}

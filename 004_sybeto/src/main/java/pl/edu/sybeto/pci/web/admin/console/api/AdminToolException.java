/*
 * Unchecked exception for admin tool failures, optionally wrapping a cause, so callers are not
 * forced to catch it.
 */
package pl.edu.sybeto.pci.web.admin.console.api;

public class AdminToolException extends RuntimeException {

    private static final long serialVersionUID = 2467817752826589845L;

    public AdminToolException(String message) {
        super(message);
    }

    public AdminToolException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Base unchecked exception of the store; it extends RuntimeException, so callers need not declare
 * it.
 */
package pl.edu.sybeto.pci.common.store.exceptions;

public class StoreException extends RuntimeException {
    public StoreException(String s) {
        super(s);
    }
}

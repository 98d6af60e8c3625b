/*
 * Unchecked StoreException subtype that carries only a message and is caught by type.
 */
package pl.edu.sybeto.pci.common.store.exceptions;

public class CouldNotDeleteException extends StoreException {
    public CouldNotDeleteException(String s) {
        super(s);
    }
}

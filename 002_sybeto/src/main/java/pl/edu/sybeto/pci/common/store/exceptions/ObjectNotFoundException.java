/*
 * Unchecked StoreException subtype; MongoFileStore.getFile throws it when no GridFS file matches.
 */
package pl.edu.sybeto.pci.common.store.exceptions;

public class ObjectNotFoundException extends StoreException {
    public ObjectNotFoundException(String s) {
        super(s);
    }
}

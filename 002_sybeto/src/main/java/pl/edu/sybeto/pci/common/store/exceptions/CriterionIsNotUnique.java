/*
 * Unchecked StoreException subtype that carries only a message and is caught by type.
 */
package pl.edu.sybeto.pci.common.store.exceptions;

public class CriterionIsNotUnique extends StoreException {
    public CriterionIsNotUnique(String s) {
        super(s);
    }
}

package pl.edu.sybeto.pci.common.store.api;

/**
 * Lets the id be assigned after the object is constructed.
 */
public interface IdentifiableWithSetter extends Identifiable {

    /**
     * This is usually implemented by @Id annotated field.
     */
    void setId(String id);
}

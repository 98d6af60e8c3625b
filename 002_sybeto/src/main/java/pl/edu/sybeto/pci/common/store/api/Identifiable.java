package pl.edu.sybeto.pci.common.store.api;

/**
 * Entities whose id string comes from the store.
 */
public interface Identifiable {

    /**
     * Returns object id, as created by MongoDB
     */
    String getId();
    
}

package pl.edu.sybeto.pci.domain.model.event;

/**
 * Coarse grained categorization of events.
 * 
 */
public enum EventCategory {

    /**
     * A coarse bucket only; the specific reason is carried by EventCode.
     */
    IMPORT,
    GENERAL;
}

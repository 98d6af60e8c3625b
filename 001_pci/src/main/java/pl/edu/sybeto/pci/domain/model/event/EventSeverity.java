package pl.edu.sybeto.pci.domain.model.event;

/**
 * Event severity allows to distinguish process events with regard to importance level.
 * Number associated with each severity level is arbitrary and should be changed with cautious.
 * 
 */
public enum EventSeverity {

    NORMAL(10),

    INFO(20),

    WARNING(30),

    ERROR(40),

    FATAL(50);

    /**
     * The values increase with importance, from NORMAL at 10 up to FATAL at 50.
     */
    private final int severity;

    private EventSeverity(int severity) {
        this.severity = severity;
    }

    public int getSeverity() {
        return severity;
    }
}

/*
 * Lifecycle states of an import; helpers test only for the two end states.
 */
package pl.edu.sybeto.pci.domain.model.imports;

public enum ImportStatus {
    WAITING,
    RUNNING,
    FINISHED,
    FAILED;
    
    public boolean isFinished() {
        return equals(FINISHED);
    }

    public boolean isFailed() {
        return equals(FAILED);
    }



}

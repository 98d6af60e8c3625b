/*
 * Holds bookkeeping about a record's latest change: when it happened, a version number, and who
 * made it by id and full name. Only the author fields have setters, so date and version are fixed
 * once the four-argument constructor sets them.
 */
package pl.edu.sybeto.pci.domain.model;

import java.util.Date;

public class RecordMetadata {
    
    private Date lastUpdate;
    
    /**
     * With the no-argument constructor this stays 0 and lastUpdate stays null, since neither has a
     * setter.
     */
    private int ver;
    
    private String lastChangeAuthorId;
    
    private String lastChangeAuthorFullName;
    
    // ------------------------ CONSTRUCTORS --------------------------
    
    public RecordMetadata() {
        
    }
    
    public RecordMetadata(Date lastUpdate, int ver, String changeAuthorId, String changeAuthorFullName) {
        // Keeps the caller's Date object itself, so later changes to that object show through
        // getLastUpdate.
        this.lastUpdate = lastUpdate;
        this.ver = ver;
        this.lastChangeAuthorId = changeAuthorId;
        this.lastChangeAuthorFullName = changeAuthorFullName;
    }
    
    // --------------------- GETTERS / SETTERS ------------------------
    
    public Date getLastUpdate() {
        return lastUpdate;
    }
    
    public int getVer() {
        return ver;
    }

    public String getLastChangeAuthorId() {
        return lastChangeAuthorId;
    }
    
    public void setLastChangeAuthorId(String lastChangeAuthorId) {
        this.lastChangeAuthorId = lastChangeAuthorId;
    }
    
    public String getLastChangeAuthorFullName() {
        return lastChangeAuthorFullName;
    }
    
    public void setLastChangeAuthorFullName(String lastChangeAuthorFullName) {
        this.lastChangeAuthorFullName = lastChangeAuthorFullName;
    }
}

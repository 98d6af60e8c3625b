package pl.edu.sybeto.pci.services.importer;

/**
 * Decides what ArticleWriter does when an article with the same id is already stored.
 */
public enum ImportExistingRecordPolicy {
    /**
     * DB record will be created if it doesn't exist.<br/>
     * If it exists, all properties will be replaced with new values.
     */
    OVERWRITE,
    /**
     * If DB record already exists, nothing will happen.
     */
    SKIP 
}

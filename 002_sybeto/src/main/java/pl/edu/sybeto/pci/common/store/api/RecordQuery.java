/*
 * Supplies the Spring Data MongoDB query that selects the records to work on.
 */
package pl.edu.sybeto.pci.common.store.api;

import org.springframework.data.mongodb.core.query.Query;

public interface RecordQuery {
    
    /**
     * Must return not-null query
     */
    Query getQuery();
        
}

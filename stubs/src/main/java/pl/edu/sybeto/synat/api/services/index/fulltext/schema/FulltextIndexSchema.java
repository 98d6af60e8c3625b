// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.schema;

public interface FulltextIndexSchema {

    /** Null for a field that is not in the schema. */
    Metadata getMetadata(String field);
}

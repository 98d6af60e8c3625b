// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.schema;

public interface IndexSchemaFactory {

    FulltextIndexSchema buildSchema(String indexName);
}

// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.services.index.model;

import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.index.fulltext.schema.FulltextIndexSchema;
import pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata;

public class FulltextIndexSchemaImpl implements FulltextIndexSchema {

    private String name;
    private final Map<String, Metadata> metadata = new HashMap<String, Metadata>();

    public void setName(String name) {
        this.name = name;
    }

    public void addOrReplaceMetadata(String field, Metadata fieldMetadata) {
        metadata.put(field, fieldMetadata);
    }

    @Override
    public Metadata getMetadata(String field) {
        return metadata.get(field);
    }
}

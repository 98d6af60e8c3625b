// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.schema;

import java.util.Set;

public class Metadata {

    public enum Property {
        STORED, INDEXED, TOKENIZED, MULTI_VALUED, KEEP_STOPWORDS, SORTABLE
    }

    public enum Type {
        TEXT
    }

    private final Type type;
    private final Set<Property> properties;

    public Metadata(Type type, Set<Property> properties) {
        this.type = type;
        this.properties = properties;
    }

    public boolean has(Property property) {
        return properties.contains(property);
    }
}

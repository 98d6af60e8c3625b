// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.document;

import java.util.List;
import java.util.Map;

public interface FulltextIndexDocument {

    void setId(String id);

    String getId();

    /** Appends a value to the field. */
    void addField(String name, String value);

    /** Field name to its values, both in insertion order. */
    Map<String, List<String>> getFields();
}

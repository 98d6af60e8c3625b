// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.document.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;

public class FulltextIndexDocumentImpl implements FulltextIndexDocument {

    private String id;
    private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void addField(String name, String value) {
        List<String> values = fields.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            fields.put(name, values);
        }
        values.add(value);
    }

    @Override
    public Map<String, List<String>> getFields() {
        return fields;
    }
}

/*
 * Record whose document is a plain string. The shorter constructor leaves both change-author
 * fields null.
 */
package pl.edu.sybeto.pci.common.store.model;

import java.util.Collection;

import pl.edu.sybeto.pci.common.store.model.record.Record;

public class TextRecord extends Record {

    private String data;

    protected TextRecord() {}

    public TextRecord(String id, String data, Collection<? extends Tag> tags, String changedBy, String changedByFullName) {
        super(id, tags, changedBy, changedByFullName);
        this.data = data;
    }

    public TextRecord(String id, String data, Collection<? extends Tag> tags) {
        this(id, data, tags, null, null);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Supplies the document body that Record.toString prints.
     */
    @Override
    protected String documentToString() {
        return data;
    }

}

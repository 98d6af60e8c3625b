/*
 * Holds the id that Spring Data maps to the MongoDB document id through @Id; subclasses read the
 * protected field directly.
 */
package pl.edu.sybeto.pci.common.store.model.record;

import org.springframework.data.annotation.Id;

import pl.edu.sybeto.pci.common.store.api.Identifiable;

public class IdentifiableRecord implements Identifiable {

    @Id
    protected String id;

    public IdentifiableRecord() {
    }

    public IdentifiableRecord(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

}

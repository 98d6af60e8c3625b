/*
 * Template for turning a hierarchic entity into an index document. convert builds a base document
 * with the entity id, its simple class name and up to two ancestor ids, then hands that document
 * to the subclass's doConvert, which adds the type-specific fields. The addField helpers are the
 * shared way for subclasses to add values: they skip blank values and can also copy each value
 * into the ALL field.
 */
package pl.edu.sybeto.pci.services.indexer;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.services.search.FieldNames;
import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;
import pl.edu.sybeto.synat.api.services.index.fulltext.document.impl.FulltextIndexDocumentImpl;

public abstract class EntityToIndexDocConverter<E extends HierarchicEntity> {

    protected FulltextIndexDocument createIndexDocument(HierarchicEntity source) {
        FulltextIndexDocument doc = new FulltextIndexDocumentImpl();

        doc.setId(source.getId());
        // The runtime class is used, not E, so an Article gets DTYPE "Article" even when it is
        // passed as a HierarchicEntity.
        doc.addField(FieldNames.DTYPE, source.getClass().getSimpleName());

        // Index 0 is written as the parent id and index 1 as the grandparent id. An entity with no
        // ancestors gets neither field. Three or more ancestors throw NotImplementedException, so
        // conversion supports at most two ancestor levels.
        List<Entity> ancestors = source.getAncestors();
        if (ancestors.size() > 0) {
            doc.addField(FieldNames.TREE_PARENT_ID, ancestors.get(0).getId());
        }
        if (ancestors.size() > 1) {
            doc.addField(FieldNames.TREE_GRANDPA_ID, ancestors.get(1).getId());
        }
        if (ancestors.size() > 2) {
            throw new NotImplementedException();
        }

        return doc;
    }

    /**
     * Declared final so that every subclass result starts from the base fields that
     * createIndexDocument writes.
     */
    public final FulltextIndexDocument convert(E source) {
        FulltextIndexDocument document = createIndexDocument(source);
        return doConvert(source, document);
    }
    
    protected abstract FulltextIndexDocument doConvert(E source, FulltextIndexDocument document);
    
    protected void addField(FulltextIndexDocument doc, String fName, String value) {
        addField(doc, fName, value, true);
    }

    protected void addFieldNoAll(FulltextIndexDocument doc, String fName, String value) {
        addField(doc, fName, value, false);
    }
    
    private void addField(FulltextIndexDocument doc, String fName, String value, boolean addToFieldAll) {
        // isNotBlank rejects null, empty and whitespace-only values, so null getters in subclasses
        // need no checks of their own.
        if (StringUtils.isNotBlank(value)) {
            doc.addField(fName, value);
            // When the target field is ALL itself, the value is not added a second time.
            if (addToFieldAll && !FieldNames.ALL.equals(fName)) {
                doc.addField(FieldNames.ALL, value);
            }
        }
    }
    
}

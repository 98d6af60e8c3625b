/*
 * Stores an ImportInfo with its tags as a Mongo record, indexed on tags plus creation date in
 * descending order, matching the newest-first listing of imports.
 */
package pl.edu.sybeto.pci.repository.imports;

import java.util.Collection;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.model.record.TaggedObjectRecord;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;

@CompoundIndexes({
        @CompoundIndex(name = "tags_creationDate_idx", def = "{ 'tags' : 1, 'object.creationDate' : -1}"),
})
public class ImportRecord extends TaggedObjectRecord<ImportInfo> {

    public ImportRecord(ImportInfo object, Collection<? extends Tag> tags) {
        super(object, (Collection) tags);
    }
}

/*
 * Stores a ResolvedCitation with entity metadata and versioning but without dirty tracking.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import java.util.Collection;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;

/**
 * JSON dresser for {@link ResolvedCitation} objects storage.
 */
@CompoundIndexes({
    // Unique over source article id and citation index, so the store rejects a second citation
    // with the same index for the same article.
    @CompoundIndex(name = "citation_key", def = "{ 'object.sourceArticle.articleId' : 1, 'object.citationIndex' : 1}", unique = true)
})
public class ResolvedCitationRecord extends EntityRecord<ResolvedCitation> {

    public ResolvedCitationRecord(ResolvedCitation object, Collection<? extends Tag> tags) {
        super(object, tags);
    }

}

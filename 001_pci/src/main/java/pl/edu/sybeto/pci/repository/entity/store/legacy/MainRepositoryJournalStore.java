/*
 * Builds the tag filter for journal queries from the optional PBN id, ISSN, eISSN and title. Each
 * value the query has becomes one tag, and the journal class tag always closes the list.
 */
package pl.edu.sybeto.pci.repository.entity.store.legacy;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.repository.entity.store.JournalQuery;
import pl.edu.sybeto.pci.repository.entity.store.tag.PropertyNames;

@Service
public class MainRepositoryJournalStore extends AbstractMainRepositoryEntityStore<Journal, JournalQuery> {

    public MainRepositoryJournalStore() {
        super(Journal.class);
    }

    //------------------------ PRIVATE --------------------------
    @Override
    protected List<Tag> convertToTagList(JournalQuery query) {
        List<Tag> result = new ArrayList<>();
        if (query.hasPbnId()) {
            result.add(PropertyNames.pbnId(query.getPbnId()));
        }
        if (query.hasIssn()) {
            result.add(PropertyNames.issn(query.getIssn()));
        }
        if (query.hasEissn()) {
            result.add(PropertyNames.eIssn(query.getEissn()));
        }
        if (query.hasTitle()) {
            // The title is turned into a normalizedTitle tag, so it is matched in that form rather
            // than as raw title text.
            result.add(PropertyNames.normalizedTitle(query.getTitle()));
        }
        // This is appended even when no criterion is set, so the result always holds at least the
        // journal class tag.
        result.add(pl.edu.sybeto.pci.domain.model.PropertyNames.newJournalClass());
        return result;
    }
}

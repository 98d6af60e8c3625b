/*
 * Builds the tag filter for journal issue queries from the optional journal id, year, volume and
 * number. Each value the query has adds one tag, and the journal issue class tag is always
 * appended at the end.
 */
package pl.edu.sybeto.pci.repository.entity.store.legacy;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.entity.store.IssueQuery;
import pl.edu.sybeto.pci.repository.entity.store.tag.PropertyNames;

@Service
public class MainRepositoryIssueStore  extends AbstractMainRepositoryEntityStore<JournalIssue, IssueQuery> {

    public MainRepositoryIssueStore() {
        super(JournalIssue.class);
    }

    @Override
    protected List<Tag> convertToTagList(IssueQuery query) {
        List<Tag> result = new ArrayList<>();
        if (query.hasJournalId()) {
            result.add(PropertyNames.journalRef(query.getJournalId()));
        }
        if (query.hasYear()) {
            result.add(PropertyNames.year(query.getYear()));
        }
        if (query.hasVolume()) {
            result.add(PropertyNames.volume(query.getVolume()));
        }
        if (query.hasNumber()) {
            result.add(PropertyNames.number(query.getNumber()));
        }
        // The class tag is always present, so a query with only year set yields [year,
        // journalIssueClass], and an empty query matches every issue.
        result.add(pl.edu.sybeto.pci.domain.model.PropertyNames.newJournalIssueClass());
        return result;
    }
}

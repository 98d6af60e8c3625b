package pl.edu.sybeto.pci.services.importer.processornodes;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.services.importer.ImportExistingRecordPolicy;
import pl.edu.sybeto.pci.services.importer.InboundArticle;

/**
 * This node resolves journal issue context of an article bean.
 * <br/>
 * First of all, this node expects that resolver node successfully resolved its context (journal).
 * Following that, the node uses details about journal issue carried by the given object to match existing journal issue
 * in the imported journal. The identification is achieved using issue's year, volume and number.
 * <br/>
 * If the matching journal issue can be found, it is associated with the given article bean. Otherwise, sourceJournalIssueStub
 * is persisted for this article and associated. The imported issue's stub MUST have a year - otherwise,
 * item processing is stopped with an appropriate warning.
 *
 */
public class JournalIssueResolverNode<T extends InboundArticle> extends AbstractImportProcessor<T, T> {

    private static Logger logger = LoggerFactory.getLogger(JournalIssueResolverNode.class);

    @Autowired
    private IssueRepository issueRepository;

    /**
     * Late-bound from job parameters, so this node must be a step-scoped bean.
     */
    @Value("#{jobParameters['EXISTING_RECORD_POLICY']}")
    private ImportExistingRecordPolicy existingRecordPolicy;

    @Override
    protected T doProcess(T item) throws Exception {

        importPrecondition.expectResolvedJournal(item);
        // The stub is required, and its year is checked before any lookup, so no issue without a
        // year is ever saved.
        importPrecondition.expect(item.getSourceJournalIssueStub()!=null, "article has no journal issue");

        assertIssueHasYear(item);

        JournalIssue issue = findMatchingIssue(item.getResolvedJournal(), item.getSourceJournalIssueStub());
        if (issue == null) {
            // No match: the stub itself gets the journal, is saved and becomes the resolved issue.
            issue = item.getSourceJournalIssueStub();
            logger.info("persisting imported sourceJournalIssueStub : "+issue);
            issue.setJournal(item.getResolvedJournal());
            issueRepository.save(issue);
        }
        item.setResolvedJournalIssue(issue);

        return item;
    }

    /**
     * Looks up an issue of the journal by the stub's year, volume and number. If nothing matches and the stub has an
     * id, the issue with that id is used instead. With the {@link ImportExistingRecordPolicy#OVERWRITE} policy supplied
     * with job parameters, the journal, year, volume and number of the issue found by id are overwritten with the
     * stub's details and saved.
     *
     * @param journal journal the issue should belong to
     * @param stub imported issue's details
     * @return a journal issue matching the given stub, or null, if nothing matched it.
     */
    private JournalIssue findMatchingIssue(Journal journal, JournalIssue stub) {

        // A match on year, volume and number wins over the stub's id. The id is used only when
        // nothing matches.
        JournalIssue result = issueRepository.findOneJournalIssue(journal, stub.getYear(), stub.getVolume(), stub.getNumber());

        // A blank or whitespace-only id counts as absent.
        if (result == null && StringUtils.isNotBlank(stub.getId())) {
            result = issueRepository.findById(stub.getId());
            // Without OVERWRITE, the issue found by id is returned as is, even when its year,
            // volume or number differ from the stub.
            if (result != null && existingRecordPolicy == ImportExistingRecordPolicy.OVERWRITE) {
                //overwrite existing
                String existingIssueInfo = result.toString();
                result.setJournal(journal);
                result.setYear(stub.getYear());
                result.setVolume(stub.getVolume());
                result.setNumber(stub.getNumber());
                logger.info("persisting modified issue: {}, previous existing issue: {}",
                		result, existingIssueInfo);
                issueRepository.save(result);
            }
        }
        return result;
    }

    private void assertIssueHasYear(InboundArticle item) {
        // Thrown as an import exception, so process adds the node name and article info.
        if (!item.getSourceJournalIssueStub().hasYear()) {
            throw exceptionFactory
                    .forCode(EventCode.IMPORT_ISSUE_WITHOUT_YEAR)
                    .withInfoFor(item)
                    .build();
        }
    }

}

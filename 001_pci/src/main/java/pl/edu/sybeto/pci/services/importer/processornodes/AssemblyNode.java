package pl.edu.sybeto.pci.services.importer.processornodes;

import pl.edu.sybeto.pci.services.importer.InboundArticle;

/**
 * This node assembles an (resolved) article object with its context (i.e. journal and journal issue). It
 * uses resolved objects as a source of objects.
 * <br/>
 * It is recommended that a single node is responsible solely for assembling. In this way, assembling
 * operation remains reusable for various types of input article beans.
 *
 */
public class AssemblyNode extends AbstractImportProcessor<InboundArticle, InboundArticle> {

    @Override
    protected InboundArticle doProcess(InboundArticle item) throws Exception {

        // The article, journal and issue must all be present before assembling. A failed
        // precondition stops the item.
        importPrecondition.expect(item.getArticle()!=null, "missing article object");
        importPrecondition.expectResolvedJournal(item);
        importPrecondition.expectResolvedIssue(item);

        // The resolved issue replaces any issue the article already had.
        item.getArticle().setJournalIssue(item.getResolvedJournalIssue());
        return item;
    }
}

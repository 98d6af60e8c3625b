package pl.edu.sybeto.pci.services.importer.processornodes;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.services.importer.InboundArticle;
import pl.edu.sybeto.pci.services.importer.JournalResolver;

/**
 * This node supplies both input and output elements of processing pipeline with information about
 * resolved journal to which the article which is being imported belongs. It is a must-have node
 * in every import flow, as it actually initializes processing context, which is used by consequential nodes to
 * work properly.
 *
 */
public class JournalResolverNode<T extends InboundArticle> extends AbstractImportProcessor<T, T> {

    @Autowired
    private JournalResolver journalResolver;

    @Override
    public T doProcess(T item) throws Exception {
        // Nothing is checked here. Later nodes rely on expectResolvedJournal, so this node must
        // run before them.
        Journal resolved = journalResolver.resolveJournal(item.getSourceJournalStub());
        item.setResolvedJournal(resolved);
        return item;
    }

}

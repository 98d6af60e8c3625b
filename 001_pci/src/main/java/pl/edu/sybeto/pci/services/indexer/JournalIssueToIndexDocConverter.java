/*
 * Converts a journal issue into a fulltext index document; none of the issue's own data is read.
 */
package pl.edu.sybeto.pci.services.indexer;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;

@Component
public class JournalIssueToIndexDocConverter extends EntityToIndexDocConverter<JournalIssue> {

    @Override
    protected FulltextIndexDocument doConvert(JournalIssue source, FulltextIndexDocument document) {
        // Only the constant string "false" is stored under DRAFT, through the base converter's
        // addFieldNoAll.
        addFieldNoAll(document, "DRAFT", String.valueOf(false));
        return document;
    }
}

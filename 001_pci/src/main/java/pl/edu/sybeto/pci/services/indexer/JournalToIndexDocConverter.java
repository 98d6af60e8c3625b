/*
 * Fills a fulltext index document from a journal: title, ISSN, e-ISSN, publisher and PBN id are
 * copied, a constant "false" DRAFT flag is set, and two title-derived fields come from the
 * injected TitleSearchUtils.
 */
package pl.edu.sybeto.pci.services.indexer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;

@Component
public class JournalToIndexDocConverter extends EntityToIndexDocConverter<Journal> {

    @Autowired
    private TitleSearchUtils titleSearchUtils;


    @Override
    protected FulltextIndexDocument doConvert(Journal source, FulltextIndexDocument document) {

        addField(document, "JOURNAL_TITLE", source.getTitle());
        // JOURNAL_ISSNS gets both the print and the electronic number, so one field matches
        // either, while JOURNAL_ISSN and JOURNAL_ESSN keep them apart.
        addField(document, "JOURNAL_ISSNS", source.getIssn());
        addField(document, "JOURNAL_ISSNS", source.getEissn());
        addField(document, "JOURNAL_ISSN", source.getIssn());
        addField(document, "JOURNAL_ESSN", source.getEissn());
        addField(document, "JOURNAL_PUBLISHER", source.getPublisherName());
        addFieldNoAll(document, "JOURNAL_PBNID", source.getPbnId());
        addFieldNoAll(document, "DRAFT", String.valueOf(false));
        // Both derived fields are computed from the journal title by TitleSearchUtils, so they
        // change with whatever normalization that helper applies.
        addField(document, "JOURNAL_TITLE_FIRST_CHARACTER", firstTitleCharacter(source));
        addField(document, "JOURNAL_TITLE_STARTS_WITH", convertToSingleTerm(source));

        return document;
    }

    private String convertToSingleTerm(Journal source) {
        return titleSearchUtils.convertToSingleTerm(source.getTitle());
    }

    private String firstTitleCharacter(Journal source) {
        return titleSearchUtils.getFirstCharacter(source.getTitle());
    }
}

/*
 * Builds the full-text index document for an article. The inherited convert first creates the
 * document with the article's id, class name and ancestor ids, then doConvert adds the title, the
 * draft flag, contributor names, alternative titles, reference texts, and issue and journal data.
 * Blank values are dropped by the inherited helpers. Values added with addField are also copied
 * into the ALL field, while the draft flag, references, ISSNs and PBN id are added with
 * addFieldNoAll and stay only in their own fields. Journal fields appear only when the article has
 * an issue and that issue has a journal.
 */
package pl.edu.sybeto.pci.services.indexer;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.services.search.FieldNames;
import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;

@Component
public class ArticleToIndexDocConverter extends EntityToIndexDocConverter<Article> {

    @Override
    protected FulltextIndexDocument doConvert(Article source, FulltextIndexDocument document) {
        addField(document, FieldNames.ARTICLE_TITLE, source.getTitle());
        // The boolean is stored as the string "true" or "false" and kept out of ALL, so it can
        // only be matched through the DRAFT field.
        addFieldNoAll(document, FieldNames.DRAFT, String.valueOf(source.isDraft()));
        
        convertContributors(source, document);
        convertAltTitles(source, document);
        convertReferences(source, document);
        convertJournalIssue(source.getJournalIssue(), document);
        
        return document;
    }

    private void convertContributors(Article source, FulltextIndexDocument document) {
        for (Contributor cntbr : source.getContributors()) {
            // Every contributor adds another value under the same field name, so the field holds
            // one value per contributor with a non-blank full name.
            addField(document, FieldNames.ARTICLE_CONTRIBUTORS, cntbr.getFullName());
        }
    }
    
    private void convertAltTitles(Article source, FulltextIndexDocument document) {
        for (String altTitle : source.getAltTitles()) {
            addField(document, FieldNames.ARTICLE_ALTERNATIVE_TITLES, altTitle);
        }
    }
    
    private void convertReferences(Article source, FulltextIndexDocument document) {
        for (Reference reference : source.getReferences()) {
            // References are kept out of ALL, so a free-text search on ALL does not match words
            // that appear only in cited works.
            addFieldNoAll(document, FieldNames.ARTICLE_REFERENCES, reference.getRefText());
        }
    }
    
    private void convertJournalIssue(JournalIssue journalIssue, FulltextIndexDocument document) {
        if (journalIssue != null) {
            // A missing or blank year, volume or number is skipped by addField rather than stored
            // as an empty value.
            addField(document, FieldNames.ARTICLE_JOURNAL_ISSUE_YEAR, journalIssue.getYear());
            addField(document, FieldNames.ARTICLE_JOURNAL_ISSUE_VOLUME, journalIssue.getVolume());
            addField(document, FieldNames.ARTICLE_JOURNAL_ISSUE_NUMBER, journalIssue.getNumber());

            convertJournal(journalIssue.getJournal(), document);
        }
    }
    
    private void convertJournal(Journal journal, FulltextIndexDocument document) {
        if (journal != null) {
            addField(document, FieldNames.ARTICLE_JOURNAL_TITLE, journal.getTitle());
            // ISSN and eISSN share one field, so a search on ARTICLE_JOURNAL_ISSNS matches either
            // one; if only one of them is set, the field holds a single value.
            addFieldNoAll(document, FieldNames.ARTICLE_JOURNAL_ISSNS, journal.getIssn());
            addFieldNoAll(document, FieldNames.ARTICLE_JOURNAL_ISSNS, journal.getEissn());
            addFieldNoAll(document, FieldNames.ARTICLE_JOURNAL_PBNID, journal.getPbnId());
        }
    }

}

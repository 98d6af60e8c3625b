/*
 * Builds a journal, an issue under it and an article under that, and sends each through toYModel,
 * BWMeta XML text and back through YModelConverter. The describe helpers flatten each entity into
 * a list string, so one assertEquals compares every listed field and a mismatch shows both values.
 * Parent links are checked separately by id.
 */
package pl.edu.sybeto.pci.domain.converter.bwmeta;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.ArticleType;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.Identifier;
import pl.edu.sybeto.pci.domain.model.Institution;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;

/**
 * Journals, issues and articles are stored as BWMeta XML (MainRepositoryImpl): what is written
 * must come back the same.
 */
public class YModelConverterRoundTripTest {

    private final YModelConverter converter = new YModelConverter();

    @Test
    public void journalIssueAndArticleSurviveTheXml() throws Exception {
        Journal journal = new Journal("journal-1");
        // The quotes, ampersand and angle brackets must be escaped on writing and restored on
        // reading.
        journal.setTitle("Studia & \"Acta\" <Polonica>");
        journal.setIssn("0317-8471");
        journal.setEissn("2049-3630");
        journal.setPbnId("pbn-7");
        journal.setPublisherName("Wydawnictwo Naukowe");
        // Approved is set to true, so a flag lost on the way would read back differently and fail
        // the comparison.
        journal.setApproved(true);
        assertEquals(describe(journal), describe(converter.convertJournal(roundTrip(journal))));

        JournalIssue issue = new JournalIssue("issue-1");
        issue.setJournal(journal);
        issue.setYear("2013");
        issue.setVolume("7");
        issue.setNumber("2");
        JournalIssue issueBack = converter.convertIssue(roundTrip(issue));
        assertEquals(describe(issue), describe(issueBack));
        // describe for an issue leaves out its journal, so the link back is checked here by id.
        assertEquals("journal-1", issueBack.getJournal().getId());

        Article article = article(issue);
        Article articleBack = converter.convertArticle(roundTrip(article));
        assertEquals(describe(article), describe(articleBack));
        assertEquals("issue-1", articleBack.getJournalIssue().getId());
        assertEquals("journal-1", articleBack.getJournalIssue().getJournal().getId());
    }

    /**
     * Writes the YModel as BWMeta 2.1 text and parses that text with the 2.0 reader, so the test
     * relies on the reader accepting what the writer produces.
     */
    private YElement roundTrip(HierarchicEntity entity) throws Exception {
        return BWMetaUtil.fromBwmeta2_0(BWMetaUtil.toBwmeta2_1(converter.toYModel(entity)));
    }

    private Article article(JournalIssue issue) {
        Article article = new Article("article-1", issue);
        // The Polish letters and the newline check that the title keeps every character and its
        // line break through the XML.
        article.setTitle("Zażółć gęślą jaźń\nwiersz drugi");
        article.addAltTitle("Alternative title");
        article.setType(ArticleType.REVIEW_ARTICLE);
        article.setLanguageCode("de");
        article.setPagesFromTo("12-20");
        article.setSourceId("src-1");
        article.setSourceCollection("bazhum");
        article.addIdentifier(new Identifier("DOI", "10.1000/1"));

        // Declares two institutions and lets the contributors refer to them, so the article gets
        // an institution list and each contributor a list of indices that must both come back.
        InstitutionBuilder institutions = new InstitutionBuilder(article, false);
        institutions.addInstitution("a", "Uniwersytet A");
        institutions.addInstitution("b", "Instytut B");
        Contributor first = new Contributor("Jan", "Kowalski");
        institutions.addAffiliationReference("a", first);
        institutions.addAffiliationReference("b", first);
        article.addContributor(first);
        Contributor second = new Contributor("Anna", "Nowak");
        // Both authors refer to institution "b", so they must come back sharing one index.
        institutions.addAffiliationReference("b", second);
        article.addContributor(second);

        article.addReference("1. Kowalski J., Tytuł, 2001.");
        // The second reference links to another article by id while the first has no target, so
        // both the set and the unset case go through.
        article.addReference("Nowak A., Inny tytuł, 2005.").setTargetId("article-0");
        article.setDraft(true);
        return article;
    }

    private String describe(Journal j) {
        return describe(j.getId(), j.getTitle(), j.getIssn(), j.getEissn(), j.getPbnId(), j.getPublisherName(),
                j.isApproved());
    }

    private String describe(JournalIssue i) {
        return describe(i.getId(), i.getYear(), i.getVolume(), i.getNumber());
    }

    private String describe(Article a) {
        List<Object> parts = new ArrayList<Object>();
        parts.add(describe(a.getId(), a.getTitle(), a.getAltTitles(), a.getType(), a.getLanguageCode(),
                a.getPagesFromTo(), a.getSourceId(), a.getSourceCollection(), a.isDraft(), a.isNoReferences(),
                a.isNoContributors()));
        // Identifiers, institutions, contributors and references are added in list order, so a
        // reordering on the way back also fails.
        for (Identifier id : a.getIdentifiers()) {
            parts.add(describe(id.getType(), id.getValue()));
        }
        for (Institution inst : a.getInstitutions()) {
            parts.add(describe(inst.getIndex(), inst.getName()));
        }
        for (Contributor c : a.getContributors()) {
            parts.add(describe(c.getFirstName(), c.getLastName(), c.getAffiliationIndices()));
        }
        for (Reference r : a.getReferences()) {
            parts.add(describe(r.getRefText(), r.getTargetId()));
        }
        return parts.toString();
    }

    /**
     * A null prints as "null" in the list string, so a field left unset must also come back unset.
     */
    private String describe(Object... values) {
        return Arrays.asList(values).toString();
    }
}

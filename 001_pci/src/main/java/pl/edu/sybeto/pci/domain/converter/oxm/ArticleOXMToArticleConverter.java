/*
 * Builds a domain Article from an ArticleOXM and the Journal it belongs to, and reports whether
 * any declared institution went unused. convert first normalizes the reference text in place. It
 * then copies the title, ids, type, pages and language, and links the issue to the journal. Next
 * it builds the contributors and their affiliations through one InstitutionBuilder, and finally
 * copies the references and flags. The builder's verdict on institution use is negated into the
 * result's dangling-institutions flag.
 */
package pl.edu.sybeto.pci.domain.converter.oxm;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.Identifier;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.oxm.AffiliationOXM;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;
import pl.edu.sybeto.pci.domain.model.oxm.ContributorOXM;
import pl.edu.sybeto.pci.domain.model.oxm.InstitutionOXM;

/**
 * Converts between a OXM article type (which intermediates XML structure) and article normal entity.
 * 
 * 
 */
public class ArticleOXMToArticleConverter {
    private final ArticleOXMNormalizer articleOXMNormalizer = new ArticleOXMNormalizer();

    public ArticleFromOXMConversionResult convert(ArticleOXM articleOXM, Journal journal) {
        // This must run before convertReferences, which adds the OXM's Reference objects to the
        // article; reversing the order would store unnormalized reference text.
        articleOXM = articleOXMNormalizer.normalizeArticleOxm(articleOXM);
        Article targetArticle = new Article(articleOXM.getTitle());
        convertAlternativeTitles(articleOXM, targetArticle);
        // Blank ids leave the article's id and source id unset instead of storing empty strings.
        if (StringUtils.isNotBlank(articleOXM.getPolindexId())) {
            targetArticle.setId(articleOXM.getPolindexId());
        }
        if (StringUtils.isNotBlank(articleOXM.getSourceId())) {
            targetArticle.setSourceId(articleOXM.getSourceId());
        }
        for (Identifier id : articleOXM.getOtherIdentifiers()) {
            targetArticle.addIdentifier(id);
        }
        targetArticle.setType(articleOXM.getType());
        targetArticle.setPagesFromTo(articleOXM.getPages());
        if (articleOXM.getLanguage() != null) {
            // Only the language item is kept; a null language leaves the language code unset.
            targetArticle.setLanguageCode(articleOXM.getLanguage().getItem());
        }
        convertJournalIssueWithJournal(articleOXM, journal, targetArticle);
        // Institutions are registered in the builder before the contributors are read, so
        // affiliations can be resolved against them.
        boolean allInstitutionsUsedAsAffiliations = convertInstitutionsAndContributors(articleOXM, targetArticle);
        convertReferences(articleOXM, targetArticle);
        targetArticle.setSourceCollection(articleOXM.getSourceCollection());
        targetArticle.setDraft(articleOXM.isDraft());
        // Negated, so true means at least one declared institution was never used as an
        // affiliation.
        return new ArticleFromOXMConversionResult(targetArticle, !allInstitutionsUsedAsAffiliations);
    }

    private void convertAlternativeTitles(ArticleOXM articleOXM, Article targetArticle) {
        for (String altTitle : articleOXM.getAlternativeTitles()) {
            targetArticle.addAltTitle(altTitle);
        }
    }

    private void convertReferences(ArticleOXM articleOXM, Article result) {
        result.setNoReferences(articleOXM.isNoReferences());
        for (Reference ref : articleOXM.getReferencesList()) {
            result.addReference(ref);
        }
    }

    /**
     * @return true if all institutions declared in XML article were, in fact, used in authors affiliations
     */
    private boolean convertInstitutionsAndContributors(ArticleOXM articleOXM, Article article) {
        // When the article is marked as having no authors, institutions are still registered but
        // the author list is skipped entirely.
        article.setNoContributors(articleOXM.isNoAuthors());
        InstitutionBuilder builder = new InstitutionBuilder(article, true);
        for (InstitutionOXM institution : articleOXM.getInstitutions()) {
            builder.addInstitution(institution.getId(), institution.getName());
        }
        if (!articleOXM.isNoAuthors()) {
            for (ContributorOXM contribOxm : articleOXM.getAuthorsList()) {
                Contributor contributor = new Contributor(contribOxm.getFirstName(), contribOxm.getLastName());
                for (AffiliationOXM affFromXml : contribOxm.getAffiliationsOxm()) {
                    // Each affiliation attaches itself to the contributor through the builder,
                    // which is then asked at the end whether all declared institutions were used.
                    affFromXml.addItselfToContributor(contributor, builder);

                }
                article.addContributor(contributor);
            }
        }
        return builder.allDeclaredInstitutionsUsedAsAffiliations();
    }

    private void convertJournalIssueWithJournal(ArticleOXM articleOXM, Journal journal, Article result) {
        JournalIssue ji = articleOXM.getJournalIssue();
        // The issue object taken from the OXM is changed to point at the given journal and then
        // set on the article. A null issue makes this line throw NullPointerException.
        ji.setJournal(journal);
        result.setJournalIssue(ji);
    }
}

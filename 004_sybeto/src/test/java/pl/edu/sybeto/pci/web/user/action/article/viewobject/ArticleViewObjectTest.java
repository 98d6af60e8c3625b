/*
 * Checks that rebuilding an article through ArticleViewObject keeps both institutions once each.
 * Kowalski is linked to the institution keyed "2", the second one added, and after buildArticle
 * that link comes out as the affiliation index 1.
 */
package pl.edu.sybeto.pci.web.user.action.article.viewobject;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;

public class ArticleViewObjectTest {

    @Test
    public void savingTheEditFormKeepsEachAffiliationOnce() {
        Article article = new Article("title");
        InstitutionBuilder builder = new InstitutionBuilder(article, false);
        builder.addInstitution("1", "Uni A");
        builder.addInstitution("2", "Uni B");
        builder.addAffiliationReference("2", article.addContributor("Jan", "Kowalski"));

        // The saved article is a new object built from the view object, not the input article.
        Article saved = new ArticleViewObject(article).buildArticle();

        assertEquals(2, saved.getInstitutions().size());
        Contributor contributor = saved.getContributors().get(0);
        assertEquals("Kowalski", contributor.getLastName());
        assertEquals(Arrays.asList(1), contributor.getAffiliationIndices());
    }
}

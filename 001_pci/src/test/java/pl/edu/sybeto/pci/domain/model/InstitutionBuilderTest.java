/*
 * Checks how InstitutionBuilder turns declared institutions, and the authors' references to them,
 * into the article's institution list and each contributor's affiliation indices. It also checks
 * how the builder reports institutions no author uses and references to unknown ids.
 */
package pl.edu.sybeto.pci.domain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.pci.domain.converter.oxm.InvalidAffiliationReferenceException;

public class InstitutionBuilderTest {

    private final Article article = new Article("title");

    @Test
    public void institutionsFollowFirstUseByAuthorsAndAuthorsGetTheirIndices() {
        InstitutionBuilder builder = new InstitutionBuilder(article, true);
        builder.addInstitution("a", "Uni A");
        builder.addInstitution("b", "Uni B");
        // "c" is declared under its own id but with the same name as "b".
        builder.addInstitution("c", "Uni B");
        Contributor first = article.addContributor("Jan", "Kowalski");
        builder.addAffiliationReference("b", first);
        Contributor second = article.addContributor("Anna", "Nowak");
        builder.addAffiliationReference("a", second);
        builder.addAffiliationReference("c", second);

        // The order follows first reference, not declaration: "b" is used first, so Uni B gets
        // index 0 and Uni A gets index 1.
        assertEquals("Uni B", article.getInstitution(0).getName());
        assertEquals("Uni A", article.getInstitution(1).getName());
        // There are two entries, not three, because "c" merged with "b" by name.
        assertEquals(2, article.getInstitutions().size());
        assertEquals(Arrays.asList(0), first.getAffiliationIndices());
        // "c" names the same institution as "b", so it shares its index.
        assertEquals(Arrays.asList(1, 0), second.getAffiliationIndices());
        assertTrue(builder.allDeclaredInstitutionsUsedAsAffiliations());
    }

    @Test
    public void institutionNoAuthorRefersToStaysOutAndIsReported() {
        InstitutionBuilder builder = new InstitutionBuilder(article, true);
        builder.addInstitution("a", "Uni A");
        builder.addInstitution("b", "Uni B");
        builder.addAffiliationReference("b", article.addContributor("Jan", "Kowalski"));

        // "a" is never referenced, so only Uni B is added to the article.
        assertEquals(1, article.getInstitutions().size());
        assertFalse(builder.allDeclaredInstitutionsUsedAsAffiliations());
    }

    @Test(expected = InvalidAffiliationReferenceException.class)
    public void referenceToUndeclaredInstitutionFails() {
        InstitutionBuilder builder = new InstitutionBuilder(article, true);
        builder.addInstitution("a", "Uni A");
        // "x" was never declared with addInstitution, so the reference throws.
        builder.addAffiliationReference("x", article.addContributor("Jan", "Kowalski"));
    }
}

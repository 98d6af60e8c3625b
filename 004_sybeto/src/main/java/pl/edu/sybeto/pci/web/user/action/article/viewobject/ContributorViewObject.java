/*
 * Holds one contributor row of the article form. The first name lives in an internal Contributor,
 * the last name in a separate field, and affiliations in a map from institution index to a checked
 * flag. buildAndAddToArticle writes the last name into the Contributor, adds it to the article and
 * links it to each checked institution the builder knows, using the index's decimal string as the
 * reference.
 */
package pl.edu.sybeto.pci.web.user.action.article.viewobject;

import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;

public class ContributorViewObject {

    // ==================== FIELDS ====================

    Logger logger = LoggerFactory.getLogger(ContributorViewObject.class);

    private Contributor contributor;

    /**
     * Every affiliation index of the source contributor starts as TRUE. setAffiliations may
     * install null, which setupAffiliations tolerates.
     */
    private Map<Integer, Boolean> affiliations = Maps.newHashMap();

    private String lastName;


    // ==================== CONSTRUCTORS ====================

    public ContributorViewObject(Contributor contributor) {
        // A copy without affiliations, since buildAndAddToArticle adds them anew.
        this.contributor = new Contributor(contributor.getFirstName(), contributor.getLastName());
        // The last name is held apart from the internal Contributor and only copied into it by
        // buildAndAddToArticle.
        this.lastName = contributor.getLastName();
        for (Integer index : contributor.getAffiliationIndices()) {
            affiliations.put(index, Boolean.TRUE);
        }
    }

    /**
     * Used for new rows; affiliations start empty, so the built contributor has none until the
     * form checks some.
     */
    public ContributorViewObject() {
        contributor = new Contributor();
    }

    // ==================== LOGIC ====================

    public void buildAndAddToArticle(InstitutionBuilder builder, Article article) {
        contributor.setFirstName(contributor.getFirstName());
        contributor.setLastName(lastName);
        article.addContributor(contributor);

        setupAffiliations(builder);
    }

    /**
     * An entry is linked only when its value is TRUE (null and false are both skipped) and the
     * builder has an institution under that key. For example, {0: true, 3: true} with institutions
     * "0" and "1" links only "0".
     */
    private void setupAffiliations(InstitutionBuilder builder) {
        if (affiliations != null) {
            for (Map.Entry<Integer, Boolean> entry : affiliations.entrySet()) {
                String ref = reference(entry.getKey());
                if (BooleanUtils.isTrue(entry.getValue()) && builder.hasInstitutionWithReference(ref)) {
                    builder.addAffiliationReference(ref, contributor);
                }
            }
        }
    }

    /**
     * A null key yields an empty string rather than the text "null".
     */
    private String reference(Integer key) {
        return (key == null) ? "" : String.valueOf(key);
    }

    // ==================== GETTERS ====================


    public String getFirstName() {
        return contributor.getFirstName();
    }

    public String getLastName() {
        return lastName;
    }


    public Map<Integer, Boolean> getAffiliations() {
        return affiliations;
    }

    // ==================== SETTERS ====================


    public void setFirstName(String firstName) {
        contributor.setFirstName(firstName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAffiliations(Map<Integer, Boolean> affiliations) {
        this.affiliations = affiliations;
    }

}

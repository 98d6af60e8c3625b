package pl.edu.sybeto.pci.domain.converter.bwmeta;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.AbstractNDA;
import pl.edu.sybeto.model.bwmeta.YAffiliation;
import pl.edu.sybeto.model.bwmeta.YContributor;
import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.Institution;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;

/**
 * Moves authors and their affiliations between a YElement and an Article. Reading registers each
 * non-blank affiliation with an InstitutionBuilder, then converts contributors and hands their
 * affiliation references to the same builder. Writing turns institutions and contributors back
 * into affiliations and author contributors, linked by one-based reference strings.
 */
public class YContributorAndAffiliationConverter extends AbstractYConverter {

    private static final Logger logger = LoggerFactory.getLogger(YContributorAndAffiliationConverter.class);

    
    void convert(YElement element, Article result) {
        // One builder, tied to the result article, is shared by both loops below.
        InstitutionBuilder builder = new InstitutionBuilder(result, true);

        if (element.getAffiliations() != null) {
	        for (YAffiliation yAff : element.getAffiliations()) {
	            // Blank affiliations are logged and skipped; a null affiliation list is treated as
	            // empty.
	            if (StringUtils.isBlank(yAff.getSimpleText())) {
	                logger.warn("Empty affiliation text in article " + element.getId() + " (affiliation id: " + yAff.getId() + ")");
	            } else {
	                builder.addInstitution(yAff.getId(), yAff.getSimpleText());
	            }
	        }
        }

        for (YContributor yContributor : getContributors(element)) {
            convert(yContributor, result, builder);
        }
    }


    void toYModel(Article article, YElement element) {
        for (Institution inst : article.getInstitutions()) {
            element.addAffiliation(toYModel(inst));
        }
        // Institutions are written before contributors, matching the reading order.
        for (Contributor contrib : article.getContributors()) {
            element.addContributor(toYModel(contrib));
        }
    }


    private void convert(YContributor contributor, Article article, InstitutionBuilder builder) {
        Preconditions.checkArgument(contributor != null);
        String firstName = getName((AbstractNDA) contributor, "forenames");
        String lastName = getName((AbstractNDA) contributor, "surname");

        // A contributor with neither name is still added; the case is only logged.
        if (StringUtils.isBlank(firstName) && StringUtils.isBlank(lastName)) {
            logger.warn("Contributor without first and last name (article id: " + article.getId() + ")");
        }

        Contributor converted = new Contributor(firstName, lastName);
        if (contributor.getAffiliationRefs() != null) {
            for (String ref : contributor.getAffiliationRefs()) {
                builder.addAffiliationReference(ref, converted);
            }
        }
        article.addContributor(converted);
    }


    private List<YContributor> getContributors(YElement element) {
        List<YContributor> result = Lists.newArrayList();
        if (element.getContributors() != null) {
	        for (YContributor contributor : element.getContributors()) {
	            // Contributors flagged as institutions are dropped, so they never reach the
	            // Article.
	            if (contributor.isInstitution()) {
	                // TODO Ignored. It is possible to support it in the future.
	                continue;
	            }
	            result.add(contributor);
	        }
        }
        return result;
    }


    private YAffiliation toYModel(Institution institution) {
        String ref = toYAffiliationReference(institution.getIndex());
        return new YAffiliation(ref, institution.getName());
    }


    private YContributor toYModel(Contributor contributor) {
        YContributor result = new YContributor();
        // Every contributor is written with role author, whatever role it was read with.
        result.setRole("author");
        result.addName(name("forenames", contributor.getFirstName()));
        result.addName(name("surname", contributor.getLastName()));
        for (Integer index : contributor.getAffiliationIndices()) {
            result.addAffiliationRef(toYAffiliationReference(index));
        }
        return result;
    }


    /**
     * Indices are zero-based in the Article and one-based in the element, so index 0 becomes
     * reference 1. Affiliations and contributor references use the same mapping, which keeps them
     * linked.
     */
    private String toYAffiliationReference(int index) {
        return String.valueOf(index + 1);
    }
}

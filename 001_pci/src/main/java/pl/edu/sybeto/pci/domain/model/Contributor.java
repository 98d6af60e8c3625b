package pl.edu.sybeto.pci.domain.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.YContributor;
import pl.edu.sybeto.model.bwmeta.YLanguage;
import pl.edu.sybeto.model.bwmeta.YName;
import pl.edu.sybeto.pci.repository.BwmetaTransformationException;

/**
 * Person contributor of one article, with affiliations that must be institution names of that same
 * article.
 */
public class Contributor {

    /**
     * first name; can be null
     */
    private String firstName;

    /**
     * last name
     */
    private String lastName;

    /**
     * list of affiliation (may be empty)
     */
    private final List<InstitutionName> affiliations = Lists.newArrayList();

    /**
     * indices of the owner article's institutions (see Article.getInstitution)
     */
    private final List<Integer> affiliationIndices = Lists.newArrayList();

    /**
     * owner article
     */
    private Article article;

    /**
     * zero-arg ctor
     */
    public Contributor() {
        // no fields ...
    }

    /**
     * Names are not checked here; Article.addContributor checks the last name.
     */
    public Contributor(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * full ctor
     *
     * @param lastName must be != null, not blank
     * @param owner    != null
     */
    public Contributor(String firstName, String lastName, Article owner) {
        Preconditions.checkArgument(StringUtils.isNotBlank(lastName));
        Preconditions.checkArgument(owner != null);

        this.firstName = firstName;
        this.lastName = lastName;
        this.article = owner;
    }

    /**
     * full ctor
     *
     * @param yContrib must be != null and have a surname
     * @param owner    != null
     */
    public Contributor(YContributor yContrib, Article owner) {
        Preconditions.checkArgument(yContrib != null);
        Preconditions.checkArgument(yContrib.getOneName("surname") != null);
        Preconditions.checkArgument(owner != null);

        if (yContrib.getOneName("forenames") != null) {
            firstName = yContrib.getOneName("forenames").getText();
        }
        lastName = yContrib.getOneName("surname").getText();

        this.article = owner;

        if (yContrib.getAffiliationRefs() != null) {
            for (String affRef : yContrib.getAffiliationRefs()) {
                // Refs are 1-based, as YContributorAndAffiliationConverter writes them.
                Institution inst = owner.getInstitution(Integer.parseInt(affRef) - 1);
                if (inst == null) {
                    throw new BwmetaTransformationException("BWMETA error: dangling affiliationRef [" + affRef
                            + "] on YContributor");
                } else {
                    addAffiliationIndex(inst.getIndex());
                }
            }
        }
    }

    public Article getArticle() {
        return article;
    }

    public List<InstitutionName> getAffiliations() {
        return Collections.unmodifiableList(affiliations);
    }

    public List<Integer> getAffiliationIndices() {
        return Collections.unmodifiableList(affiliationIndices);
    }

    public void addAffiliationIndex(int index) {
        affiliationIndices.add(index);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }


    /**
     * Gets the full namne of Contributor
     *
     * @return concatenation of: firstName + " " + lastName
     */
    public String getFullName() {
        return getFullName(firstName, lastName);
    }

    /**
     * Null parts are joined as empty strings and the result trimmed, so (null, "Doe") gives "Doe"
     * rather than " Doe".
     */
    public static String getFullName(String firstName, String lastName) {
        return StringUtils.join(new String[]{firstName, lastName}, " ").trim();
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("firstName", firstName).add("lastName", lastName)
                .add("affiliations", affiliations.size()).toString();
    }

    /**
     * Converts this contributor to a YContributor with role "author".
     */
    public YContributor getY() {
        YContributor y = new YContributor();

        y.setRole("author");

        y.addName(new YName(YLanguage.NoLinguisticContent, getFirstName(), "forenames"));
        y.addName(new YName(YLanguage.NoLinguisticContent, getLastName(), "surname"));

        for (Integer index : affiliationIndices) {
            // Refs are 1-based, the form the YContributor constructor resolves back.
            y.addAffiliationRef(String.valueOf(index + 1));
        }
        return y;
    }


    /**
     * Adds one affiliation institution to the list of affiliations
     *
     * @param institutionName must be binded to the same Article
     */
    public void addAffiliation(InstitutionName institutionName) {
        Preconditions.checkArgument(institutionName != null);
        Preconditions.checkArgument(institutionName.getArticle() != null, "dangling institutionName");
        Preconditions.checkArgument(institutionName.getArticle().equals(getArticle()),
                "institutionName not within the same Article");
        affiliations.add(institutionName);
    }

    /**
     * Ownership can be set once only; a second call fails even with the same article.
     */
    protected void takeOwnership(Article owner) {
        Preconditions.checkArgument(owner != null);
        Preconditions.checkState(article == null, "owner cannot be changed");
        article = owner;
    }

    /**
     * @throws IllegalArgumentException when setting a blank lastName while the owner article exists and is not a draft
     */
    public void setLastName(String lastName) {
        // A blank last name is allowed only while the contributor is unowned or its article is in
        // draft status.
        if(article != null && !article.isDraft()){
            Preconditions.checkArgument(StringUtils.isNotBlank(lastName));
        }
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}

package pl.edu.sybeto.pci.domain.model;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.pci.domain.converter.oxm.InvalidAffiliationReferenceException;

/**
 * Helper class which, given list of institutions and references to them (from authors)
 * is able to correctly bind them, according to defined reordering rules.
 */
public class InstitutionBuilder {

    private final Article article;
    private final boolean reorderInstitutions;

    /**
     * Maps institution ids to institution names
     */
    private final Map<String, String> idToNameMap = Maps.newHashMap();

    private final Set<String> unusedInstitutionNames = Sets.newHashSet();

    /**
     * Maps names to indices (of institutions created in article)
     */
    private final Map<String, Integer> nameToIndexMap = Maps.newHashMap();


    /**
     * Creates helper which store information about institutions of given article.
     * @param article article to receive institutions
     * @param reorderInstitutions if true, institutions order will built depending on authors order.
     *                            Otherwise, order will be stored in institutions.
     */
    public InstitutionBuilder(final Article article, final boolean reorderInstitutions) {
        this.article = article;
        this.reorderInstitutions = reorderInstitutions;

        // Clearing both lists makes institution indices start at 0, in step with nameToIndexMap.
        article.clearContributors();
        article.clearInstitutions();
    }

    /**
     * Register institution passed dto.
     * @param id
     *      id of institution
     * @param name
     *      human readable name of institution
     */
    public void addInstitution(String id, String name) {
        String existingName = idToNameMap.get(id);
        // The first time an id is seen: without reordering the institution joins the article at
        // once, in declaration order. With reordering it waits as unused until an author refers to
        // it, so article order follows first use.
        if (existingName == null) {
            idToNameMap.put(id, name);
            if (!reorderInstitutions) {
                addToArticle(name);
            }
            else {
                unusedInstitutionNames.add(name);
            }
        }
        else if (!existingName.equals(name)) {
            // a different name for an already registered id is tolerated; the latest name wins
        }

        // A repeated id takes the latest name. Names already added to the article or queued as
        // unused stay.
        idToNameMap.put(id, name);

    }

    /**
     * Register affiliation old way - by passing it's name.
     * @param name
     *     name of institution to be registered as affiliation
     * @param contributor
     *      contributor to which affiliation should be bound
     */
    public void addAffiliationName(String name, Contributor contributor) {
        int index;
        // Institutions are deduplicated by name, so two ids with the same name share one index.
        if (institutionNotYetAdded(name)) {
            index = addToArticle(name);
        }
        else {
            index = getIndex(name);
        }

        contributor.addAffiliationIndex(index);
    }

    /**
     * Register affiliation using passed reference <b>ref</b>
     * @param ref
     *      reference to registered affiliation id
     * @param contributor
     *      contributor to which affiliation should be bound
     * @throws InvalidAffiliationReferenceException
     *      if reference can not be resolved
     */
    public void addAffiliationReference(String ref, Contributor contributor) {
        // Throws InvalidAffiliationReferenceException when the ref was never registered.
        addAffiliationName(getNameByRef(ref), contributor);
    }

    /**
     * @return true if all institutions element added to this builder were connected to contributor or false otherwise
     */
    public boolean allDeclaredInstitutionsUsedAsAffiliations() {
        // Always true without reordering, since nothing is ever queued then.
        return unusedInstitutionNames.isEmpty();
    }

    /**
     * @return true if there is institutions with given <b>ref</b> defined
     */
    public boolean hasInstitutionWithReference(String ref) {
        return idToNameMap.containsKey(ref);
    }

    private int getIndex(String name) {
        // Unboxing throws for unknown names; callers check institutionNotYetAdded first.
        return nameToIndexMap.get(name);
    }

    private String getNameByRef(String ref) throws InvalidAffiliationReferenceException {
        String name = idToNameMap.get(ref);

        if (name == null) {
            throw new InvalidAffiliationReferenceException(ref);
        }

        return name;
    }


    private boolean institutionNotYetAdded(String name) {
        return !nameToIndexMap.containsKey(name);
    }

    private int addToArticle(String institutionName) {
        Institution institution = article.addInstitution(institutionName);
        nameToIndexMap.put(institutionName, institution.getIndex());
        // Adding to the article is what marks a queued name as used.
        unusedInstitutionNames.remove(institutionName);

        return institution.getIndex();
    }
}

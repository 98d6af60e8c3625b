/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

import java.util.ArrayList;
import java.util.List;

/**
 * A described object (journal, issue or article). The lists returned are the element's own.
 */
public class YElement extends AbstractElementInfo<YElement> implements YExportable {

    private final String id;
    private final List<YStructure> structures = new ArrayList<YStructure>();
    private final List<YContributor> contributors = new ArrayList<YContributor>();
    private final List<YAffiliation> affiliations = new ArrayList<YAffiliation>();
    private final List<YRelation> relations = new ArrayList<YRelation>();
    private final List<YLanguage> languages = new ArrayList<YLanguage>();

    public YElement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<YStructure> getStructures() {
        return structures;
    }

    /** The structure of that hierarchy class, or null. */
    public YStructure getStructure(String hierarchyClass) {
        for (YStructure structure : structures) {
            if (hierarchyClass.equals(structure.getHierarchy())) {
                return structure;
            }
        }
        return null;
    }

    public void addStructure(YStructure structure) {
        structures.add(structure);
    }

    public List<YContributor> getContributors() {
        return contributors;
    }

    public void addContributor(YContributor contributor) {
        contributors.add(contributor);
    }

    public List<YAffiliation> getAffiliations() {
        return affiliations;
    }

    public void addAffiliation(YAffiliation affiliation) {
        affiliations.add(affiliation);
    }

    public List<YRelation> getRelations() {
        return relations;
    }

    /** The relations of that type, never null. */
    public List<YRelation> getRelations(String type) {
        List<YRelation> result = new ArrayList<YRelation>();
        for (YRelation relation : relations) {
            if (type.equals(relation.getType())) {
                result.add(relation);
            }
        }
        return result;
    }

    public void addRelation(YRelation relation) {
        relations.add(relation);
    }

    public List<YLanguage> getLanguages() {
        return languages;
    }

    /** A null language (an unknown code given to YLanguage.byCode) is not kept. */
    public void addLanguage(YLanguage language) {
        if (language != null) {
            languages.add(language);
        }
    }
}

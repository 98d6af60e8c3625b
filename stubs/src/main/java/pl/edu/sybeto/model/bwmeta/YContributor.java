/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

import java.util.ArrayList;
import java.util.List;

/**
 * A person or an institution with a role ("author", "publisher"), pointing at affiliations by id.
 */
public class YContributor extends AbstractNDA<YContributor> {

    private String role;
    private final boolean institution;
    private final List<String> affiliationRefs = new ArrayList<String>();

    public YContributor() {
        this(null, false);
    }

    public YContributor(String role, boolean institution) {
        this.role = role;
        this.institution = institution;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isInstitution() {
        return institution;
    }

    public List<String> getAffiliationRefs() {
        return affiliationRefs;
    }

    public void addAffiliationRef(String ref) {
        affiliationRefs.add(ref);
    }
}

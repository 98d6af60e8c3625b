/*
 * Carries one institution name between the web layer and the domain model: filled from an
 * InstitutionName, an Institution or the setter, then turned back into an InstitutionName with a
 * caller-given index.
 */
package pl.edu.sybeto.pci.web.user.action.article.viewobject;

import pl.edu.sybeto.pci.domain.model.Institution;
import pl.edu.sybeto.pci.domain.model.InstitutionName;

public class InstitutionNameViewObject {
    private String name;

    public InstitutionNameViewObject() {
    }

    public InstitutionNameViewObject(InstitutionName institutionName) {
        this.name = institutionName.getName();
    }

    public InstitutionNameViewObject(Institution institution) {
        this.name = institution.getName();
    }

    /**
     * Each call builds a new InstitutionName, so the name stays null if only the no-argument
     * constructor was used.
     */
    public InstitutionName buildForArticle(String index) {
        InstitutionName result = new InstitutionName();
        result.setName(name);
        result.setIndex(index);
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Lets Castor treat an article's institutions as a collection. Each set call appends one
 * InstitutionOXM to the ArticleOXM, and getValue returns the whole collection.
 */
package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import java.util.Collection;

import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;
import pl.edu.sybeto.pci.domain.model.oxm.InstitutionOXM;

public class InstitutionHandler extends AbstractFieldHandler<Object> {

    @Override
    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        ArticleOXM article = (ArticleOXM) object;
        // The cast is unchecked, so any value that is not an InstitutionOXM fails here with
        // ClassCastException.
        InstitutionOXM institution = (InstitutionOXM) value;
        article.addInstitution(institution);
    }

    @Override
    public Collection<InstitutionOXM> getValue(Object object) throws IllegalStateException {
        return (((ArticleOXM) object).getInstitutions());
    }

}

package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import java.util.Collection;

import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;
import pl.edu.sybeto.pci.domain.model.oxm.InstitutionOXM;

public class InstitutionNameHandler extends AbstractFieldHandler<Object> {

	@Override
	public void setValue(Object document, Object value) throws IllegalStateException, IllegalArgumentException {
		ArticleOXM article = (ArticleOXM) document;
		// The cast throws ClassCastException for anything but an InstitutionOXM. A null passes
		// the cast and is then ignored by addInstitution.
		InstitutionOXM iName = (InstitutionOXM) value;
		article.addInstitution(iName);
	}

	@Override
	public Collection<InstitutionOXM> getValue(Object document) throws IllegalStateException {
		// Returns the article's live institution collection, not a copy.
		return ((ArticleOXM) document).getInstitutions();
	}

}

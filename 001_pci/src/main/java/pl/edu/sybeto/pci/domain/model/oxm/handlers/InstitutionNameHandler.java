package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import java.util.Collection;

import pl.edu.sybeto.pci.domain.model.InstitutionName;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;

public class InstitutionNameHandler extends AbstractFieldHandler<Object> {

	@Override
	public void setValue(Object document, Object value) throws IllegalStateException, IllegalArgumentException {
		ArticleOXM article = (ArticleOXM) document;
		// The cast throws ClassCastException for anything but an InstitutionName. A null passes
		// the cast and is then ignored by addInstitution.
		InstitutionName iName = (InstitutionName) value;
		article.addInstitution(iName);
	}

	@Override
	public Collection<InstitutionName> getValue(Object document) throws IllegalStateException {
		// Returns the article's live institution collection, not a copy.
		return ((ArticleOXM) document).getInstitutions();
	}

}

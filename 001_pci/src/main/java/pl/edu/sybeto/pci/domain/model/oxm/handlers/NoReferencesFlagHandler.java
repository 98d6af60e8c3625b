/*
 * Turns any set call into the article's no-references flag, ignoring the value passed; getValue
 * gives null.
 */
package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;

public class NoReferencesFlagHandler extends AbstractFieldHandler<Object> {

    @Override
    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
        ArticleOXM article = (ArticleOXM) object;
        // Only sets the flag to true; nothing in this handler ever clears it.
        article.setNoReferences(true);
    }

    @Override
    public Object getValue(Object object) throws IllegalStateException {
        return null;
    }


}

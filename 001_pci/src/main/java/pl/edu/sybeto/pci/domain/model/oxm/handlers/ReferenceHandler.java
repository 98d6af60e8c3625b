/*
 * Gathers references onto an ArticleOXM: each set call adds one Reference, so repeated calls
 * accumulate on the same article.
 */
package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;

public class ReferenceHandler extends AbstractFieldHandler<Reference> {

    /**
     * Left as a no-op, so a reset leaves the references already added in place.
     */
    @Override
    public void resetValue(Object object) throws IllegalStateException,
            IllegalArgumentException {
    }

    @Override
    public void setValue(Object object, Reference value) throws IllegalStateException, IllegalArgumentException {
        ArticleOXM article = (ArticleOXM) object;
        article.addReference(value);
    }

    @Override
    public Reference getValue(Object object) throws IllegalStateException {
        // Returns null, so no reference is read back from the article.
        return null;
    }

}

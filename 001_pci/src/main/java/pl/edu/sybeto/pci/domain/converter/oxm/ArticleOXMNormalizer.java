/*
 * Rewrites the text of every reference in an ArticleOXM through ReferenceNormalizer, changing the
 * references in place.
 */
package pl.edu.sybeto.pci.domain.converter.oxm;

import pl.edu.sybeto.pci.domain.converter.ReferenceNormalizer;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;

/**
 * @see ReferenceNormalizer
 * @see ArticleOXM
 * 
 * 
 */
public class ArticleOXMNormalizer {
    private final ReferenceNormalizer referenceNormalizer = new ReferenceNormalizer();

    public ArticleOXM normalizeArticleOxm(ArticleOXM articleOxm) {
        for (Reference ref : articleOxm.getReferencesList()) {
            String normalizedRefText = referenceNormalizer.normalizeReference(ref.getRefText());
            ref.setRefText(normalizedRefText);
        }
        
        // Returns the same instance it received, so callers may ignore the return value or
        // reassign it.
        return articleOxm;
    }
}

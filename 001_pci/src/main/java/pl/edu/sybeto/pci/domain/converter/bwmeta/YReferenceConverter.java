/*
 * Moves an Article's textual references to and from BWMeta relations. Reading skips relations that
 * have no reference text, so blank entries are dropped. Writing turns each Reference into a new
 * relation and attaches its target under the POLINDEX id scheme.
 */
package pl.edu.sybeto.pci.domain.converter.bwmeta;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YId;
import pl.edu.sybeto.model.bwmeta.YRelation;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Reference;

/**
 * Converts between references (related objects) of {@link Article} and
 * corresponding BWMeta {@link YElement}.
 * <p>
 * Conversion depends on it's surrounding converters hence package access to all methods.
 * 
 * 
 */
public class YReferenceConverter extends AbstractYConverter {

    void convert(YElement element, Article article) {
        for (YRelation relation : BWMetaUtil.getReferences(element)) {
            // Null marks a relation with blank text, which is skipped rather than added as an
            // empty reference.
            Reference reference = convert(relation);
            if (reference != null)
                article.addReference(reference);
        }
    }

    void toYModel(Article article, YElement element) {
        for (Reference ref : article.getReferences()) {
            element.addRelation(toYModel(ref));
        }

    }

    private Reference convert(YRelation relation) {
        String text = BWMetaUtil.getReferenceText(relation);
        if (StringUtils.isBlank(text))
            return null;
        Reference result = new Reference(text);
        // The target value is read whatever its scheme is, while toYModel always writes POLINDEX.
        if (relation.getTarget() != null)
            result.setTargetId(relation.getTarget().getValue());
        return result;
    }

    private YRelation toYModel(Reference reference) {
        YRelation result = BWMetaUtil.createEmptyReference();
        BWMetaUtil.setReferenceText(result, reference.getRefText());
        // The check is isNotEmpty, not isNotBlank, so a whitespace-only target id is still written
        // as a POLINDEX target.
        if (StringUtils.isNotEmpty(reference.getTargetId())) {
            result.setTarget(new YId("POLINDEX", reference.getTargetId()));
        }
        return result;
    }
}

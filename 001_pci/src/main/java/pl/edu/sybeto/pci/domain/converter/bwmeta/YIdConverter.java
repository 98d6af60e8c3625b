/*
 * Moves identifiers between a YElement's ids and an Article. The SOURCE_ID scheme maps to the
 * article's single source id, and every other scheme becomes an Identifier. toYModel reverses
 * this, writing plain identifiers first and SOURCE_ID last.
 */
package pl.edu.sybeto.pci.domain.converter.bwmeta;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YId;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Identifier;

public class YIdConverter {
    void convert(YElement yElement, Article article) {
        for (YId yId : yElement.getIds()) {
            if (yId.getScheme().equals("SOURCE_ID")) {
                // Rejects a second SOURCE_ID in the same element, and also fails if the article
                // already had a source id before this call.
                if (article.getSourceId() != null) {
                    throw new IllegalArgumentException("Only one source id allowed in bwmeta source");
                }
                article.setSourceId(yId.getValue());
            } else {
                article.addIdentifier(convert(yId));
            }
        }
    }

    void toYModel(Article article, YElement yElement) {
        for (Identifier id : article.getIdentifiers()) {
            yElement.addId(new YId(id.getType(), id.getValue()));
        }
        // A null or empty source id adds no SOURCE_ID entry, so an empty value does not survive a
        // round trip.
        if (StringUtils.isNotEmpty(article.getSourceId())) {
            yElement.addId(new YId("SOURCE_ID", article.getSourceId()));
        }
    }

    private Identifier convert(YId id) {
        // Each failed check throws IllegalArgumentException, so a blank scheme or value aborts the
        // whole conversion.
        Preconditions.checkArgument(id != null);
        Preconditions.checkArgument(StringUtils.isNotBlank(id.getScheme()));
        Preconditions.checkArgument(StringUtils.isNotBlank(id.getValue()));
        return new Identifier(id.getScheme(), id.getValue());
    }

}

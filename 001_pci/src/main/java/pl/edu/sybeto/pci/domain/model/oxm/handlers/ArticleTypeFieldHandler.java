/*
 * Converts an article's type between its text form and the ArticleType held on an ArticleOXM.
 * setValue looks the text up through ArticleType.valueOfCode, and getValue returns the enum
 * constant name.
 */
package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.ArticleType;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;

public class ArticleTypeFieldHandler extends AbstractFieldHandler<String> {

    @Override
    public void setValue(Object object, String value) throws IllegalStateException, IllegalArgumentException {
        // Null or empty text fails here with IllegalArgumentException, before any lookup.
        Preconditions.checkArgument(StringUtils.isNotEmpty(value));
        ArticleType type = ArticleType.valueOfCode(value);
        ArticleOXM article = (ArticleOXM) object;
        article.setType(type);
    }

    @Override
    public String getValue(Object object) throws IllegalStateException {
        return typeAsString((ArticleOXM) object);
    }
    
    private String typeAsString(ArticleOXM article) {
        // An unset type yields null rather than throwing NullPointerException.
        return (article.getType()==null)?null:article.getType().name();
    }

}

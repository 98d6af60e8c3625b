/*
 * Maps an article's language between text and the LanguageDict enum on an ArticleOXM. setValue
 * looks the constant up by name, and getValue returns the language's item.
 */
package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.dict.LanguageDict;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;

public class LanguageFieldHandler extends AbstractFieldHandler<String> {

    @Override
    public void setValue(Object object, String value) throws IllegalStateException, IllegalArgumentException {
        Preconditions.checkArgument(StringUtils.isNotEmpty(value));
        // valueOf needs the exact constant name; text that matches no constant throws
        // IllegalArgumentException.
        LanguageDict language = LanguageDict.valueOf(value);
        ArticleOXM article = (ArticleOXM) object;
        article.setLanguage(language);
    }

    @Override
    public String getValue(Object object) throws IllegalStateException {
        // Expects a language to be set already; a null language throws NullPointerException.
        return ((ArticleOXM) object).getLanguage().getItem();
    }


}

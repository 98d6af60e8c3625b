/*
 * Spring converter that turns an article type dictionary entry into its item string for binding
 * and display.
 */
package pl.edu.sybeto.pci.web.user.converter;

import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.pci.domain.model.dict.ArticleTypeDict;

/**
 * Converts {@link ArticleTypeDict} to String
 */
public class ArticleTypeToStringConverter implements Converter<ArticleTypeDict, String> {

    /**
     * There is no null check: the result is simply what getItem returns.
     */
    @Override
    public String convert(ArticleTypeDict type) {
        return type.getItem();
    }

}

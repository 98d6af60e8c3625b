/*
 * Spring converter that looks up an article type dictionary entry by its string id.
 */
package pl.edu.sybeto.pci.web.user.converter;

import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.pci.domain.model.dict.ArticleTypeDict;

/**
 * Converts String to {@link ArticleTypeDict}
 */
public class StringToArticleTypeConverter implements Converter<String, ArticleTypeDict>{

    /**
     * The id is passed to valueOf without the empty check that the language and date converters
     * make.
     */
    @Override
    public ArticleTypeDict convert(String id) {
        return ArticleTypeDict.valueOf(id);
    }

}

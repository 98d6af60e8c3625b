/*
 * Spring converter that turns a language dictionary entry into its item string for binding and
 * display.
 */
package pl.edu.sybeto.pci.web.user.converter;

import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.pci.domain.model.dict.LanguageDict;

/**
 * Converts {@link LanguageDict} to String
 */
public class LanguageToStringConverter implements Converter<LanguageDict, String> {

    /**
     * There is no null check: the result is simply what getItem returns.
     */
    @Override
    public String convert(LanguageDict lang) {
        return lang.getItem();
    }

}

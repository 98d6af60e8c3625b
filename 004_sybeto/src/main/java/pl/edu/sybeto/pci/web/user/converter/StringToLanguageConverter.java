/*
 * Spring converter that looks up a language dictionary entry by its string id, with empty input
 * treated as no value.
 */
package pl.edu.sybeto.pci.web.user.converter;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.pci.domain.model.dict.LanguageDict;

/**
 * Converts String to {@link LanguageDict}
 */
public class StringToLanguageConverter implements Converter<String, LanguageDict>{

    @Override
    public LanguageDict convert(String id) {
        // The isEmpty check only catches null and "". A blank string such as " " still reaches
        // valueOf.
        if(StringUtils.isEmpty(id)) {
            return null;
        } else {
            return LanguageDict.valueOf(id);
        }    
    }

}

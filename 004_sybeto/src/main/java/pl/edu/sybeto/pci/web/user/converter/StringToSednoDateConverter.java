/*
 * Spring converter that parses text into a SednoDate, with empty input treated as no date.
 */
package pl.edu.sybeto.pci.web.user.converter;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * Converts String to {@link SednoDate}.
 */
public class StringToSednoDateConverter implements Converter<String, SednoDate> {

    @Override
    public SednoDate convert(String date) {
        // The isEmpty check only catches null and "". A blank string such as " " still reaches
        // SednoDate.parse.
        if(StringUtils.isEmpty(date)) {
            return null;
        } else {
            return SednoDate.parse(date);
        }
    }

}

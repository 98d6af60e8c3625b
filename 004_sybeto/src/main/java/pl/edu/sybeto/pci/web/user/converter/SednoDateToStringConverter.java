/*
 * Spring converter that renders a SednoDate as text by calling its toString method.
 */
package pl.edu.sybeto.pci.web.user.converter;

import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.sedno.common.model.SednoDate;

/**
 * Converts {@link SednoDate} to String
 */
public class SednoDateToStringConverter implements Converter<SednoDate, String> {

    /**
     * StringToSednoDateConverter parses text back with SednoDate.parse.
     */
    @Override
    public String convert(SednoDate date) {
        return date.toString();
    }

}

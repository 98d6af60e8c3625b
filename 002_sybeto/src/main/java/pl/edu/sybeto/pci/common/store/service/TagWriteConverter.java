/*
 * Spring converter that writes a Tag as its getTag string, the form that tag queries compare
 * against.
 */
package pl.edu.sybeto.pci.common.store.service;

import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.pci.common.store.model.Tag;

public class TagWriteConverter implements Converter<Tag, String> {
 
    @Override
    public String convert(Tag source) {
        return source.getTag();
    }
 
}

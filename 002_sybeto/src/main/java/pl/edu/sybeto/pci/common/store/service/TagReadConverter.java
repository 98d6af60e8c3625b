/*
 * Spring converter that turns a stored tag string back into a Tag by handing it to
 * TagMapper.fromString.
 */
package pl.edu.sybeto.pci.common.store.service;

import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.model.TagMapper;

public class TagReadConverter implements Converter<String, Tag> {

    @Override
    public Tag convert(String source) {
        return TagMapper.fromString(source);
    }

}

/*
 * Tag holding one trimmed, non-blank string, serialized through TagMapper with separator
 * characters escaped.
 */
package pl.edu.sybeto.pci.common.store.model;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

/**
 * Simple tag is just a single string.
 */
public class SimpleTag extends AbstractTag {
    protected final String value;
    
    public SimpleTag(String value) {
        // A blank or null value throws IllegalArgumentException; surrounding whitespace is
        // dropped.
        Preconditions.checkArgument(StringUtils.isNotBlank(value));
        this.value = value.trim();
    }
    
    public String getValue() {
        return value;
    }

    @Override
    public String getTag() {
        return TagMapper.toString(this);
    }
    
}

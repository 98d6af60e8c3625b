package pl.edu.sybeto.pci.common.store.model;

import org.apache.commons.lang.StringUtils;

/**
 * A name/value tag; its string form is "name::value" (see TagMapper).
 */
public class Property extends AbstractTag {
    private final String name;
    private final String value;

    /**
     * A null value is kept as "", the value TagMapper reads back from "name::"; entities without a
     * source id, for example, are tagged this way.
     */
    public Property(String name, String value) {
        this.name = name;
        this.value = StringUtils.defaultString(value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getTag() {
        return TagMapper.toString(this);
    }
}

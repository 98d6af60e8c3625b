package pl.edu.sybeto.pci.common.store.model;

/**
 * A name/value tag; its string form is "name::value" (see TagMapper).
 */
public class Property extends AbstractTag {
    private final String name;
    private final String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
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

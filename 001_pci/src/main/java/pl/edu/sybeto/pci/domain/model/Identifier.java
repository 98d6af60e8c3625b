package pl.edu.sybeto.pci.domain.model;

/**
 * An id of an article in some scheme (see IdSchemes), e.g. type "PBN_ID" with its value.
 */
public class Identifier {

    private String type;

    private String value;

    public Identifier() {
        super();
    }

    public Identifier(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

public class YAffiliation {

    private final String id;
    private final String text;

    public YAffiliation(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getSimpleText() {
        return text;
    }
}

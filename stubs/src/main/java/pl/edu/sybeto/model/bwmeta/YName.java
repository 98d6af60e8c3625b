/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

/**
 * A name of some type ("canonical", "alternative", "forenames", "surname") in a language.
 */
public class YName {

    private final YLanguage language;
    private String text;
    private String type;

    public YName(YLanguage language, String text, String type) {
        this.language = language;
        this.text = text;
        this.type = type;
    }

    public YName(String text) {
        this(null, text, null);
    }

    public YLanguage getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

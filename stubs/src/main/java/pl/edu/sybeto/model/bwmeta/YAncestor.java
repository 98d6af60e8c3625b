/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

/**
 * An ancestor of an element at a level of its structure; the identity (the ancestor's own element
 * id) may be null.
 */
public class YAncestor extends AbstractElementInfo<YAncestor> {

    private final String level;
    private final String identity;

    public YAncestor(String level) {
        this(level, null);
    }

    public YAncestor(String level, String identity) {
        this.level = level;
        this.identity = identity;
    }

    public String getLevel() {
        return level;
    }

    public String getIdentity() {
        return identity;
    }
}

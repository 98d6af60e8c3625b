/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

import java.util.ArrayList;
import java.util.List;

/**
 * The place of an element in a hierarchy: its current level and its ancestors, top first.
 */
public class YStructure {

    private final String hierarchy;
    private YCurrent current;
    private final List<YAncestor> ancestors = new ArrayList<YAncestor>();

    public YStructure(String hierarchyClass) {
        this.hierarchy = hierarchyClass;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public YCurrent getCurrent() {
        return current;
    }

    public void setCurrent(YCurrent current) {
        this.current = current;
    }

    /** The structure's own list. */
    public List<YAncestor> getAncestors() {
        return ancestors;
    }

    public void addAncestor(YAncestor ancestor) {
        ancestors.add(ancestor);
    }

    /** The first ancestor at that level, or null. */
    public YAncestor getAncestor(String level) {
        for (YAncestor ancestor : ancestors) {
            if (level.equals(ancestor.getLevel())) {
                return ancestor;
            }
        }
        return null;
    }
}

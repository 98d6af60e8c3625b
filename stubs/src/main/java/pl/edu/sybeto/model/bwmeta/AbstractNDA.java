/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

import java.util.ArrayList;
import java.util.List;

/**
 * Something with names (and attributes).
 */
public abstract class AbstractNDA<T extends AbstractNDA<T>> extends AbstractAttributable {

    private final List<YName> names = new ArrayList<YName>();

    /** Names in the order they were added. */
    public List<YName> getNames() {
        return names;
    }

    public void addName(YName name) {
        names.add(name);
    }

    /** The first name of that type, or null. */
    public YName getOneName(String type) {
        for (YName name : names) {
            if (type.equals(name.getType())) {
                return name;
            }
        }
        return null;
    }

    /** The first name of any type, or null. */
    public YName getOneName() {
        return names.isEmpty() ? null : names.get(0);
    }
}

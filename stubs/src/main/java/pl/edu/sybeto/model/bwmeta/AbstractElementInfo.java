/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

import java.util.ArrayList;
import java.util.List;

/**
 * Something with names and ids: an element or an ancestor in its structure.
 */
public abstract class AbstractElementInfo<T extends AbstractElementInfo<T>> extends AbstractNDA<T> {

    private final List<YId> ids = new ArrayList<YId>();

    public List<YId> getIds() {
        return ids;
    }

    public void addId(YId id) {
        ids.add(id);
    }

    /** The value of the first id with that scheme, or null. */
    public String getId(String scheme) {
        for (YId id : ids) {
            if (scheme.equals(id.getScheme())) {
                return id.getValue();
            }
        }
        return null;
    }
}

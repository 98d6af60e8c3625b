/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

import java.util.ArrayList;
import java.util.List;

/**
 * Key/value attributes shared by elements, contributors, ancestors and relations.
 */
abstract class AbstractAttributable {

    private final List<YAttribute> attributes = new ArrayList<YAttribute>();

    public List<YAttribute> getAttributes() {
        return attributes;
    }

    public void addAttribute(YAttribute attribute) {
        attributes.add(attribute);
    }

    public void addAttribute(String key, String value) {
        addAttribute(new YAttribute(key, value));
    }

    /** The first attribute with that key, or null. */
    public YAttribute getOneAttribute(String key) {
        for (YAttribute attribute : attributes) {
            if (key.equals(attribute.getKey())) {
                return attribute;
            }
        }
        return null;
    }

    public String getOneAttributeSimpleValue(String key) {
        YAttribute attribute = getOneAttribute(key);
        return attribute == null ? null : attribute.getValue();
    }
}

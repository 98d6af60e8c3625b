package pl.edu.sybeto.pci.common.store.model;

/**
 * Tags are values: two tags of one class are equal when their getTag strings are, and the string
 * form of a tag is its getTag string (queries use toString, writes use getTag).
 */
public abstract class AbstractTag implements Tag {

    @Override
    public abstract String getTag();

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && getTag().equals(((Tag) obj).getTag());
    }

    @Override
    public int hashCode() {
        return getTag().hashCode();
    }

    @Override
    public String toString() {
        return getTag();
    }
}

/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

/**
 * A typed relation ("reference-to") with attributes and an optional target id.
 */
public class YRelation extends AbstractAttributable {

    private String type;
    private YId target;

    public YRelation() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The target, or null. */
    public YId getTarget() {
        return target;
    }

    public void setTarget(YId target) {
        this.target = target;
    }
}

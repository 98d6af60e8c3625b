/*
 * Holds a reference's raw text and a target id; both start null, and the one-argument constructor
 * sets the text through setRefText.
 */
package pl.edu.sybeto.pci.domain.model;

public class Reference {

    /**
     * Stored as text but exposed as refText by the accessors.
     */
    private String text;
    private String targetId;

    /**
     * Creates empty instance.
     */
    public Reference() {
        super();
    }

    public Reference(final String refText) {
        super();
        setRefText(refText);
    }

    public String getRefText() {
        return text;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setRefText(final String refText) {
        this.text = refText;
    }

    public void setTargetId(final String targetId) {
        this.targetId = targetId;
    }
}

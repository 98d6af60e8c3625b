/*
 * Holds one editable reference text plus a checked flag that defaults to false. buildForArticle
 * returns the existing Reference whose text matches exactly, otherwise a new Reference with this
 * text.
 */
package pl.edu.sybeto.pci.web.user.action.article.viewobject;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.pci.domain.model.Reference;

public class ReferenceViewObject{

    Logger logger = LoggerFactory.getLogger(ReferenceViewObject.class);

    // ==================== FIELDS ====================

    private String refText;
    /**
     * Only reached through its getter and setter; buildForArticle ignores it.
     */
    private Boolean checked=Boolean.FALSE;

    // ==================== CONSTRUCTORS ====================

    public ReferenceViewObject(Reference reference) {
        this.setRefText(reference.getRefText());
    }
    public ReferenceViewObject(String referenceText) {
        this.setRefText(referenceText);
    }

    public ReferenceViewObject() {
    }

    // ==================== LOGIC ====================

    public Reference buildForArticle(Map<String, Reference> existingReferences) {
        // Matching is by exact string equality, so any change to the text, including whitespace,
        // produces a new Reference instead of reusing the original.
        if(existingReferences.containsKey(refText)){
            return existingReferences.get(refText);
        }
        return new Reference(getRefText());
    }


    // ==================== GETTERS ====================


    public String getRefText() {
        return refText;
    }
    public Boolean getChecked() { return checked; }

    // ==================== SETTERS =================


    public void setRefText(String refText) {
        this.refText = refText;
    }
    public void setChecked(Boolean checked) { this.checked = checked; }
}

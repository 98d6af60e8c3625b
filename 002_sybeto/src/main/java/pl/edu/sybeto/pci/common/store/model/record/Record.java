/*
 * Adds a version, timestamps and last-author fields to a tagged record. Callers run beforeInsert
 * before the first save, and beforeUpdate with the stored copy before saving changes. These two
 * methods are the only way to set the version and dates, since they have no setters. toString
 * renders the fields together with the subclass's documentToString output.
 */
package pl.edu.sybeto.pci.common.store.model.record;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.sedno.common.util.DateUtil;

/**
 * Tagged record that keeps a version, creation/modification dates and the author of the last change.
 */
public class Record extends TaggedRecord  {

    private int ver;
    private Date createDate;
    private Date modDate;
    private Date indexedDate;
    private String changedBy;
    private String changedByFullName;

    /**
     * Creates a record with a null id and no tags.
     */
    protected Record() {
        super((String) null);
    }

    public Record(String id, Collection<? extends Tag> tags, String changedBy, String changedByFullName) {
        super(id, tags);
        this.changedBy = changedBy;
        this.changedByFullName = changedByFullName;
    }

    public Record(String id, Collection<? extends Tag> tags) {
        this(id, tags, null, null);
    }

    public int getVer() {
        return ver;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getModDate() {
        return modDate;
    }

    /**
     * Falls back to createDate when the record was never updated, and returns null when
     * beforeInsert has not run.
     */
    public Date getLastTouchDate() {
        if (modDate != null) {
            return modDate;
        }
        return createDate;
    }

    /**
     * Returns the last date the document was indexed. This class never sets a new value,
     * it only carries the persisted one over on update.
     *
     * @return date when document was last indexed.
     */
    public Date getIndexedDate() {
        return indexedDate;
    }

    public String getChangedBy() {
        return changedBy;
    }
    
    public String getChangedByFullName() {
        return changedByFullName;
    }

    
    public void beforeInsert() {
        ver = 0;
        createDate = new Date();
    }

    public void beforeUpdate(Record persistentStub) {
        // Throws IllegalArgumentException when the ids differ, and NullPointerException if the
        // stored copy has no id.
        Preconditions.checkArgument(persistentStub.getId().equals(id));
        // Example: stored ver 3 becomes 4. The creation and index dates come from the stored copy
        // because this instance may be freshly built without them.
        ver = persistentStub.getVer() + 1;
        createDate = persistentStub.getCreateDate();
        indexedDate = persistentStub.getIndexedDate();
        modDate = new Date();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getClass().getSimpleName() + " {\n");
        buf.append("  id  : " + id +"\n");
        buf.append("  ver : " + ver + "\n");
        buf.append("  tags :     " + StringUtils.join(getTags(), ", ") + "\n");
        buf.append("  document : {\n");
        // The body text comes from the subclass override of documentToString.
        buf.append("  "+documentToString()+"\n");
        buf.append("  }\n");
        // Null dates and a null author are skipped rather than printed.
        if (createDate != null) {
            buf.append("  created :  " + DateUtil.formatTimestamp(createDate) + "\n");
        }
        if (modDate != null) {
            buf.append("  modDate :  " + DateUtil.formatTimestamp(modDate) + "\n");
        }
        if (indexedDate != null) {
            buf.append("  indexed :  " + DateUtil.formatTimestamp(indexedDate) + "\n");
        }
        if (changedBy != null) {
            buf.append("  changedBy: " + changedBy + "\n");
        }
        buf.append("}");
        return buf.toString();
    }

    protected String documentToString() {
        return "NOT IMPLEMENTED";
    }

    public void setChangedBy(String changeAuthor) {
        this.changedBy = changeAuthor;
    }

    public void setChangedByFullName(String changedByFullName) {
        this.changedByFullName = changedByFullName;
    }
}

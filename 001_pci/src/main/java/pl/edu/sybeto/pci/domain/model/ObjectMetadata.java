/*
 * Holds an entity's version, creation and last-modification dates, and the users behind each; copy
 * takes every value from another instance, with user details copied into this object's own
 * holders.
 */
package pl.edu.sybeto.pci.domain.model;

import java.util.Date;

import pl.edu.sybeto.pci.domain.model.users.BasicUserInfo;
import pl.edu.sybeto.pci.domain.model.users.UserInfo;

/**
 * Provides metadata of an {@link Entity}.
 */
public class ObjectMetadata {

    /**
     * Boxed, so it stays null until set.
     */
    private Integer version;

    private Date createdDate;
    private Date lastModifiedDate;

    /**
     * Both user holders are final and built eagerly, so their getters never return null and the
     * setters copy into them rather than swapping the reference.
     */
    private final BasicUserInfo createdBy = new BasicUserInfo();
    private final BasicUserInfo lastModifiedBy = new BasicUserInfo();

    public Integer getVersion() {
        return version;
    }

    public void setVersion(final Integer version) {
        this.version = version;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(final Date creationDate) {
        createdDate = creationDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(final Date modificationDate) {
        lastModifiedDate = modificationDate;
    }

    public UserInfo getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(final UserInfo user) {
        lastModifiedBy.copy(user);
    }

    public UserInfo getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(final UserInfo user) {
        createdBy.copy(user);
    }

    /**
     * Goes through the setters, so the user holders keep their identity while taking the other's
     * values.
     */
    public void copy(final ObjectMetadata that) {
        setVersion(that.getVersion());
        setCreatedDate(that.getCreatedDate());
        setCreatedBy(that.getCreatedBy());
        setLastModifiedDate(that.getLastModifiedDate());
        setLastModifiedBy(that.getLastModifiedBy());
    }
}

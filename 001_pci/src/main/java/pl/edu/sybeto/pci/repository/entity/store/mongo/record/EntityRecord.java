/*
 * Mirrors an entity's metadata (version, creation and last-modification dates and users) into
 * annotated record fields, so Spring Data's versioning and auditing can maintain them. The
 * constructor pulls these values out of the entity's metadata. populatePersistentData pushes the
 * record's values, possibly updated by the store, back onto the wrapped object.
 */
package pl.edu.sybeto.pci.repository.entity.store.mongo.record;

import java.util.Collection;
import java.util.Date;

import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;
import org.springframework.data.annotation.Version;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.common.store.model.record.TaggedObjectRecord;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.ObjectMetadata;
import pl.edu.sybeto.pci.domain.model.users.BasicUserInfo;
import pl.edu.sybeto.pci.domain.model.users.UserInfo;

/**
 * JSON dresser for {@link Entity} objects. Captures changes to generic entity metadata.
 */
public class EntityRecord<E extends Entity> extends TaggedObjectRecord<E> {

    /**
     * Spring Data uses this for optimistic locking: it checks and increments the value on save,
     * and a null value marks a record not yet saved.
     */
    @Version
    private Integer version;

    /**
     * This and the next three fields are filled by Spring Data auditing when auditing is enabled.
     */
    @CreatedDate
    private Date createdDate;

    @LastModifiedDate
    private Date lastModifiedDate;

    @LastModifiedBy
    private BasicUserInfo lastModifiedBy;

    @CreatedBy
    private BasicUserInfo createdBy;

    public EntityRecord(E entity, Collection<? extends Tag> tags) {
        super(entity, tags);
        initializeFieldsFromMetadata(entity.getMetadata());
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * Exposed as UserInfo though stored as BasicUserInfo, so the setters take the concrete type.
     */
    public UserInfo getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(BasicUserInfo lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public UserInfo getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(BasicUserInfo createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public void populatePersistentData() {
        super.populatePersistentData();
        populateMetadata(object.getMetadata());
    }

    private void populateMetadata(ObjectMetadata metadata) {
        metadata.setVersion(version);
        metadata.setCreatedDate(createdDate);
        metadata.setCreatedBy(createdBy);
        metadata.setLastModifiedDate(lastModifiedDate);
        metadata.setLastModifiedBy(lastModifiedBy);
    }

    private void initializeFieldsFromMetadata(ObjectMetadata metadata) {
        version = metadata.getVersion();
        createdDate = metadata.getCreatedDate();
        // Both user infos are rebuilt as new BasicUserInfo instances rather than kept as whatever
        // UserInfo type the metadata holds.
        createdBy = new BasicUserInfo(metadata.getCreatedBy());
        lastModifiedDate = metadata.getLastModifiedDate();
        lastModifiedBy = new BasicUserInfo(metadata.getLastModifiedBy());
    }

}

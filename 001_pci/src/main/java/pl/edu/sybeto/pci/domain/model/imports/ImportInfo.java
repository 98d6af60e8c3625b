/*
 * Describes one requested import: what kind it is, where its input lies, who asked for it, its
 * status, and how to treat records that already exist. It also carries the ImportExecutionInfo for
 * the run. Two getters supply values on demand: the execution info is created on first read, and
 * the existing-record policy falls back to OVERWRITE. Callers therefore never get null from either
 * getter.
 */
package pl.edu.sybeto.pci.domain.model.imports;

import java.util.Date;

import pl.edu.sybeto.pci.common.store.api.IdentifiableWithSetter;
import pl.edu.sybeto.pci.services.importer.ImportExistingRecordPolicy;

/**
 * Input information for every import process.
 */
public class ImportInfo implements IdentifiableWithSetter {
    private String id;
    /**
     * Set when the object is constructed, so a fresh instance already has a creation time; the
     * setter can replace it.
     */
    private Date creationDate = new Date();
    private boolean importAsDraft;
    private String sourceCollection;
    private ImportType type;
    private ImportResource resource;
    private ImportUserInfo user;
    /**
     * May be null until first read; use the getter rather than the field.
     */
    private ImportExecutionInfo executionInfo;
    private ImportStatus status;
    private ImportExistingRecordPolicy existingRecordPolicy;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ImportType getType() {
        return type;
    }

    public void setType(ImportType type) {
        this.type = type;
    }

    public ImportResource getResource() {
        return resource;
    }

    public void setResource(ImportResource resource) {
        this.resource = resource;
    }

    public ImportUserInfo getUser() {
        return user;
    }

    public void setUser(ImportUserInfo user) {
        this.user = user;
    }

    /**
     * Creates and stores an empty ImportExecutionInfo on first call, so later calls return that
     * same object. After setExecutionInfo(null), the next call creates a new one.
     */
    public ImportExecutionInfo getExecutionInfo() {
        if (executionInfo==null) {
            executionInfo=new ImportExecutionInfo();
        }
        return executionInfo;
    }

    public void setExecutionInfo(ImportExecutionInfo executionInfo) {
        this.executionInfo=executionInfo;
    }

    public ImportStatus getStatus() {
        return status;
    }

    public void setStatus(ImportStatus status) {
        this.status = status;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * A null policy is replaced by OVERWRITE and stored, so every later read returns OVERWRITE
     * until a setter changes it.
     */
    public ImportExistingRecordPolicy getExistingRecordPolicy() {
        if (existingRecordPolicy==null) {
            existingRecordPolicy = ImportExistingRecordPolicy.OVERWRITE;
        }
        return existingRecordPolicy;
    }

    /**
     * Accepts null; the getter then restores OVERWRITE on its next call.
     */
    public void setExistingRecordPolicy(ImportExistingRecordPolicy existingRecordPolicy) {
        this.existingRecordPolicy = existingRecordPolicy;
    }

    public boolean isImportAsDraft() {
        return importAsDraft;
    }

    public void setImportAsDraft(boolean importAsDraft) {
        this.importAsDraft = importAsDraft;
    }

    public String getSourceCollection() {
        return sourceCollection;
    }

    public void setSourceCollection(String sourceCollection) {
        this.sourceCollection = sourceCollection;
    }
}

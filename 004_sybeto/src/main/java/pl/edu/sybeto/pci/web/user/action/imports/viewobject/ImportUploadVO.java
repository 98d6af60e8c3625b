/*
 * Backing form object for the import upload page. It holds the uploaded file, bound under the name
 * "fileData" that ImportUploadValidator rejects errors against, plus a draft flag.
 */
package pl.edu.sybeto.pci.web.user.action.imports.viewobject;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * Upload import form.
 * 
 */
public class ImportUploadVO {

    private CommonsMultipartFile fileData;

    /**
     * False unless the request binds a value.
     */
    private boolean draftUpload = false;

    public CommonsMultipartFile getFileData() {
        return fileData;
    }

    public void setFileData(CommonsMultipartFile fileData) {
        this.fileData = fileData;
    }

    public boolean isDraftUpload() {
        return draftUpload;
    }

    public void setDraftUpload(boolean draftUpload) {
        this.draftUpload = draftUpload;
    }

}

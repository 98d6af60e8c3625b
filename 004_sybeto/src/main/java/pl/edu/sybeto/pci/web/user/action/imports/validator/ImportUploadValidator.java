/*
 * Checks an uploaded import file and its detected format, recording each failure as a field error
 * with a message key on the "fileData" field so the form can show it next to the file selector.
 * The two boolean checks also return whether they passed, so a caller can stop early.
 */
package pl.edu.sybeto.pci.web.user.action.imports.validator;

import org.apache.commons.lang.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Errors;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;

/**
 * Helper for validation and adding user-friendly error messages for import upload actions.
 * 
 */
public class ImportUploadValidator {

    public static final String MESSAGE_IMPORT_FILE_FORMAT_UNKNOWN = "msg.import.upload.fileFormat.unknown";

    public static final String MESSAGE_IMPORT_FILE_EMPTY = "msg.import.upload.file.empty";

    public static final String MESSAGE_IMPORT_FILE_NAME_EMPTY = "msg.import.upload.file.name.empty";

    public static final String IMPORT_FILE_SELECTION_FIELD = "fileData";

    /**
     * Adds an error only when no format was resolved; a non-null format passes with no side
     * effect.
     */
    public void validateImportFileType(ImportResourceFormat type, BindingResult result) {
        if (type == null) {
            result.rejectValue(IMPORT_FILE_SELECTION_FIELD, MESSAGE_IMPORT_FILE_FORMAT_UNKNOWN);
        }
    }

    /**
     * A null file and a file with zero bytes both count as empty.
     */
    public boolean validateFileIsNotEmpty(MultipartFile file, Errors errors) {
        if (file == null || file.isEmpty()) {
            errors.rejectValue(IMPORT_FILE_SELECTION_FIELD, MESSAGE_IMPORT_FILE_EMPTY);
            return false;
        }
        return true;
    }

    /**
     * A null file passes here, so a missing file is reported only by validateFileIsNotEmpty; a
     * name that is null, empty or only whitespace fails.
     */
    public boolean validateFileNameIsNotEmpty(MultipartFile file, Errors errors) {
        if (file == null || !StringUtils.isBlank(file.getOriginalFilename())) {
            return true;
        } else {
            errors.rejectValue(IMPORT_FILE_SELECTION_FIELD, MESSAGE_IMPORT_FILE_NAME_EMPTY);
            return false;
        }
    }
}

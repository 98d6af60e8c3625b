/*
 * Accepts an XML or ZIP import file through a form and starts an import from it. GET shows the
 * form, and POST validates the upload. On errors, POST redisplays the form with the binding
 * errors. On success, it runs the import, publishes an info notification and redirects back to the
 * form. Validation runs in order: file name, then file content, then the format worked out from
 * content type or extension. Any failure is recorded in BindingResult instead of being thrown.
 */
package pl.edu.sybeto.pci.web.user.action.imports;

import com.google.common.base.Preconditions;

import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;

import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;
import pl.edu.sybeto.pci.domain.model.imports.ImportType;
import pl.edu.sybeto.pci.services.imports.ImportManager;
import pl.edu.sybeto.pci.web.user.action.imports.validator.ImportUploadValidator;
import pl.edu.sybeto.pci.web.user.action.imports.viewobject.ImportUploadVO;
import pl.edu.sybeto.pci.web.user.common.RedirectUtils;
import pl.edu.sybeto.synat.common.ui.notification.NotificationLevel;
import pl.edu.sybeto.synat.common.ui.notification.NotificationService;

/** controller for import upload (XML or ZIP files)
 *
 */
@Controller
public class ImportUploadController {

    private static Logger logger = LoggerFactory.getLogger(ImportUploadController.class);
    
    @Autowired
    private NotificationService notificationService;
    
    @Autowired
    private RedirectUtils redirectUtils;
    
    @Autowired
    private ImportManager importManager;
    
    @Autowired
    private ImportUploadValidator importUploadValidator;
    
    
    /**
     * Both handlers use this model name, so the form view and the POST binding work on the same
     * attribute.
     */
    private static final String ML_IMPORT_UPLOAD = "importUpload";
    
    private static final String MSG_IMPORT_UPLOADED = "msg.import.upload.success";


    @RequestMapping(value = "/import/upload", method = RequestMethod.GET)
    public String setupUploadImport(@ModelAttribute(ML_IMPORT_UPLOAD) ImportUploadVO importUploadVO) {
        return "/import/upload";
    }

    
    @RequestMapping(value = "/import/upload", method = RequestMethod.POST)
    public Object handleUploadImport(
            @ModelAttribute(ML_IMPORT_UPLOAD) ImportUploadVO importUploadVO,
            BindingResult result,
            Model model)
            throws IOException 
    {
        MultipartFile fileData = importUploadVO.getFileData();
        
        // fileFormat is null when an earlier check failed or no format was recognised. In either
        // case the result holds an error, so the check below returns before the null is used.
        ImportResourceFormat fileFormat = validateFileAndResourceFormat(result, fileData);
        
        if (result.hasErrors()) {
            logger.warn("Uploaded file has Errors");
            return "/import/upload";
        }
        
        // Every upload from this form is imported as POLINDEX type. The original file name is
        // passed so later downloads can offer it, and the draft flag comes from the form.
        importManager.performImport(fileData.getInputStream(), fileFormat, ImportType.POLINDEX, fileData.getOriginalFilename(), importUploadVO.isDraftUpload());
        
        return successPageWithNotification(model);
    }


    /** validate uploaded file
     * returns determined file format 
     */
    private ImportResourceFormat validateFileAndResourceFormat(BindingResult result, MultipartFile fileData) {
        // The && short-circuits: the content check runs only if the name check passed. When either
        // fails, no logging or format detection happens, and null is returned.
        ImportResourceFormat fileFormat = null;
        if (    importUploadValidator.validateFileNameIsNotEmpty(fileData, result)
             && importUploadValidator.validateFileIsNotEmpty(fileData, result)) {
            
            logUploadedFileInfo(fileData);
            fileFormat = determineImportFileFormat(fileData);
            // Records an error in result when the detected format is not acceptable, including
            // when it is null.
            importUploadValidator.validateImportFileType(fileFormat, result);
        }
        return fileFormat;
    }


    /** redirects to upload screen + notification about import perform
     */
    private Object successPageWithNotification(Model model) {
        notificationService.publishLocalizedNotification(NotificationLevel.INFO, MSG_IMPORT_UPLOADED, new Object[]{});
        // Clearing the model keeps the form object and binding data out of the redirect that
        // follows.
        model.asMap().clear();
        return redirectUtils.redirectView("/import/upload");
    }


    private void logUploadedFileInfo(MultipartFile fileData) {
        logger.info("Uploaded file: {} of size {}", 
                fileData.getOriginalFilename(), fileData.getSize());
    }
    
    /**
     * Determines actual import file type. See assertion for expectations
     */
    private ImportResourceFormat determineImportFileFormat(MultipartFile fileData) {
        // Throws IllegalArgumentException on null, although callers reach this only after both
        // validator checks have passed.
        Preconditions.checkArgument(fileData != null);
        
        String contentType = fileData.getContentType();
        String fileName = fileData.getOriginalFilename();
        // getExtension returns an empty string when there is no dot, so upper-casing is safe. For
        // example, "data.Zip" gives "ZIP".
        String fileExtensionUpcase = FilenameUtils.getExtension(fileName).toUpperCase();
        
        // Content type is tested before extension, and either is enough. A file named data.zip but
        // sent as application/xml is therefore treated as XML.
        if (contentType.equals("application/xml") || fileExtensionUpcase.equals("XML")) {
            return ImportResourceFormat.XML;
        }
        
        if (contentType.equals("application/zip") || fileExtensionUpcase.equals("ZIP")) {
            return ImportResourceFormat.ZIP;
        }
        
        // Neither XML nor ZIP was recognised. The null is left to validateImportFileType to
        // reject.
        return null;
    }

}

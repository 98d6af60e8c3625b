/*
 * Streams the file behind an import back to the browser as an attachment. The handler resolves the
 * import's metadata and accepts only resources held in the file store. It then fetches the file,
 * builds headers for content type, file name and length, and returns the file's stream as the
 * body. Lookups that find nothing become ResourceNotFoundException.
 */
package pl.edu.sybeto.pci.web.user.action.imports;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.common.store.api.FSFile;
import pl.edu.sybeto.pci.common.store.api.FileStore;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportResource;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceType;
import pl.edu.sybeto.pci.services.imports.ImportManager;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;

@Controller
public class ImportDownloadController {
    
    /**
     * Download name used when the import has no non-blank original file name.
     */
    public static final String UNKNOWN_FILENAME = "import.unknown"; 

    private static Logger logger = LoggerFactory.getLogger(ImportDownloadController.class);
    
    @Autowired
    private FileStore fileStore;

    @Autowired
    private ImportManager importManager;
    
    
    @RequestMapping(value = "/import/download/{importId}", method = RequestMethod.GET)
    public ResponseEntity<Resource> handleFileDownload(
            @PathVariable String importId)
    {
        // An unknown import id raises ResourceNotFoundException here, before the resource type is
        // checked.
        ImportInfo importInfo = fetchImportInfo(importId);
        
        ImportResource importResource = importInfo.getResource();
        // Resources of any other type have no file in the store to stream, so the request fails
        // with UnsupportedOperationException.
        if (importResource.getType() != ImportResourceType.FILE_STORE_ID) {
            throw new UnsupportedOperationException("only files from filestore (initialized from imports UI) could be downloaded");
        }
        
        // For FILE_STORE_ID resources, the resource string is the id to look up in FileStore.
        String fileId = importResource.getResource();
        FSFile fileFromStore = fetchFileFromStore(fileId);
        HttpHeaders responseHeaders = prepareResponseHeaders(importResource, fileFromStore);
        
        // The body wraps the store's input stream, so content is read while the response is
        // written rather than loaded into memory first.
        return new ResponseEntity<Resource>(
                new InputStreamResource(fileFromStore.getInputStream()), 
                responseHeaders, HttpStatus.OK);
    }
    
    
    /** prepares headers: mediatype for content-type, name for content disposition and content length
     */
    private HttpHeaders prepareResponseHeaders(ImportResource importResource, FSFile fileFromStore) {
        HttpHeaders responseHeaders = new HttpHeaders();
        
        // A null format leaves Content-Type unset. This guard also keeps null out of the switch in
        // mediaTypeFromResourceType, which would throw on it.
        if (importResource.getFormat() != null) {
            responseHeaders.setContentType(mediaTypeFromResourceType(importResource.getFormat()));
        }
        //trying to show as meaningful file name as possible
        String downloadFileName = StringUtils.isNotBlank(importResource.getOriginalFileName())
                ? importResource.getOriginalFileName() 
                : UNKNOWN_FILENAME;
        // Backslashes are escaped before quotes so that the backslashes added for quotes are not
        // doubled again. For example, a"b\c becomes a\"b\\c inside the quoted filename.
        responseHeaders.set("Content-Disposition", "attachment; filename=\""
                + downloadFileName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        //giving browser information about file size
        responseHeaders.setContentLength(fileFromStore.getLength());
        return responseHeaders;
    }


    /** fetches file from store or throws resource not found
     */
    private FSFile fetchFileFromStore(String fileId) {
        try {
            FSFile fileFromStore = fileStore.getFile(fileId);
            return fileFromStore;
        } catch (ObjectNotFoundException notFoundExcp) {
            throw new ResourceNotFoundException("file [" + fileId + "] not found in file store");
        }
    }

    
    
    /** fetches import info or throws resource not found when absent
     */
    private ImportInfo fetchImportInfo(String importId) {
        try {
            return importManager.getImportInfo(importId);
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException("import info [" + importId + "] not found");
        }
    }
    
    /**
     * Maps our {@link ImportResourceFormat} to {@link MediaType}.
     */
    private MediaType mediaTypeFromResourceType(ImportResourceFormat resourceFormat) {
        // ZIP is built by hand as application/zip. XML maps to the constant application/xml, and
        // every other format is sent as application/octet-stream.
        switch (resourceFormat) {
        case ZIP:
            return new MediaType("application", "zip");
            
        case XML:
            return MediaType.APPLICATION_XML;

        default:
            return MediaType.APPLICATION_OCTET_STREAM;
        }
    }
    
}

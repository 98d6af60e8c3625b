/*
 * Converts every stored article to self-contained BWMETA XML and uploads it to CoAnSys, but only
 * when the argument is exactly 'UPLOAD'. execute opens an upload client and an article cursor.
 * convertAndUpload then streams the cursor through ArticleToSelfContainedBwmetaConverter,
 * BWMetaUtil and the client, one article at a time.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.converter.bwmeta.ArticleToSelfContainedBwmetaConverter;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.services.coansys.client.CoansysClientFactory;
import pl.edu.sybeto.pci.services.coansys.client.CoansysUploadClient;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArg;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.CoreTool;

@Service
@CoreTool
public class CoansysUploadTool extends AbstractAdminToolWithArg {
    
    private static final String UPLOAD_ARG = "UPLOAD";
    
    @Autowired
    private CoansysClientFactory coansysClientFactory;

    @Autowired
    private ArticleToSelfContainedBwmetaConverter ymodelConverter;
    
    @Autowired
    private ArticleRepository articleRepository;
    
    @Override
    public String getName() {
        return "Upload all articles to coansys";
    }

    @Override
    public void execute(String arg) throws AdminToolException {
        if (UPLOAD_ARG.equals(arg)) {
            // The nested try-with-resources closes the cursor first and the client last, and it
            // closes both when conversion or upload throws.
            try (CoansysUploadClient coansysClient = coansysClientFactory.createUploadClient()) {
                try (Cursor<Article> articles = articleRepository.iterateAll()) {
                    convertAndUpload(coansysClient, articles);
                }   
            }
        } else {
           throw new AdminToolException("Parameter is not equal to 'UPLOAD' - no action is taken");
        }
    }
    
    private void convertAndUpload(CoansysUploadClient coansysClient, Cursor<Article> articles) {
        // The loop stops at the first article that fails; articles uploaded before it are not
        // withdrawn by this code, so a rerun sends them again.
        for (Article article : articles) {
            YElement yElement = ymodelConverter.convert(article);
            String bwmetaXml = toBwmeta(article.getId(), yElement);
            coansysClient.uploadBwmeta(article.getId(), bwmetaXml);
            // Logged at debug level, so per-article progress is visible only when debug logging is
            // enabled for this logger.
            logger.debug("Article uploaded to coansys - id: '{}' title: '{}' .", article.getId(), article.getTitle());    
        }
        
    }

    
    /**
     * Wraps a TransformationException in an AdminToolException that carries the article id, so the
     * failing record can be identified from the error message.
     */
    private String toBwmeta(String articleId, YElement yElement) throws AdminToolException {
        try {
            return BWMetaUtil.toBwmeta2_1(yElement);
        } catch (TransformationException e) {
            throw new AdminToolException("Conversion of article to BWMETA failed (id: " + articleId + ")", e);
        }
    }
    
    @Override
    public String getArgDesc() {
        return "To avoid unintended articles upload it is necessary to set parameter value to 'UPLOAD'";
    }
    
}

/*
 * Reads one BWMeta 2.0 XML resource per call and turns it into at most one import item. The
 * resource is decoded as UTF-8 text, parsed into a YElement, and checked by its journal hierarchy
 * level. Only records at the article level are normalized, converted into an Article with
 * configured defaults, and wrapped in a one-shot iterator; other levels yield null. Read and parse
 * failures become import exceptions carrying the resource path, and so do conversion failures.
 */
package pl.edu.sybeto.pci.services.importer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;

import pl.edu.sybeto.model.bwmeta.YElement;
import pl.edu.sybeto.model.bwmeta.YStructure;
import pl.edu.sybeto.pci.common.util.Counter;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.converter.YarticleNormalizer;
import pl.edu.sybeto.pci.domain.converter.bwmeta.YModelConverter;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.ArticleType;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.services.importer.batch.reader.AbstractItemReader;
import pl.edu.sybeto.pci.services.importer.batch.reader.ItemIterator;

public class YarticleReader extends AbstractItemReader<InboundArticle> {

    /**
     * UTF 8.
     */
    public static final String UTF_8 = "UTF-8";
    //~ Instance fields ================================================================================================

    private final YarticleNormalizer yarticleNormalizer = new YarticleNormalizer();

    //~ ------------------------------------------------------------------------------------------------------------------

    @Autowired
    private YModelConverter ymodelConverter;

    @Value("${polindex.import.bwmeta.defaultArticleType}")
    private ArticleType defaultArticleType;

    @Value("${polindex.import.bwmeta.defaultDraftFlag}")
    private boolean defaultDraftFlag;

    @Value("#{jobParameters['SOURCE_COLLECTION']}")
    private String sourceCollection;

    //~ Methods ========================================================================================================

    @Override
    protected ItemIterator<InboundArticle> createItemIterator(Counter totalCount, Resource resource, String resourcePath) {
        // The counter is bumped once per resource and read again when the item is built, so the
        // item carries this resource's running number.
        logger.info(totalCount.incrementAndGet()+". reading resource: "+resourcePath);
        YElement yArticle;
        try {
            String bwmetaXml = readFromStream(resource.getInputStream());
            yArticle = BWMetaUtil.fromBwmeta2_0(bwmetaXml);
        } catch (IOException e) {
            throw exceptionFactory.forCode(EventCode.IMPORT_IO_ERROR)
                    .withCause(e)
                    .withResource(resourcePath)
                    .build();
        } catch (Exception e) {
            String msg = "Error in file " + resourcePath + ": " + e.getMessage();
            logger.error(msg, e);
            throw  exceptionFactory.forCode(EventCode.BWM_IMPORT_READER_MALFORMED_BWMETA)
                    .withCause(e).withResource(resourcePath).build();
        }
        
        // currentLevel accepts a null structure, so a record without this hierarchy is skipped as
        // a non-article rather than failing.
        YStructure struct = yArticle.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
        
        ItemIterator<InboundArticle> result;
        if (!isArticle(struct)) {
            logger.info("Skipping bwmeta record at level {} (id: {})", currentLevel(struct), yArticle.getId());
            // Non-article records such as journals or issues produce null instead of an iterator.
            result = null;
        } else {
            Article article = readArticle(yArticle, resourcePath); 
            JournalIssue issueStub = article.getJournalIssue();
            // An article without an issue stub gets a null journal too, because the journal is
            // only reached through the issue.
            Journal journalStub = issueStub == null ? null : issueStub.getJournal(); 
            InboundArticle item = new InboundArticle(totalCount.get(), yArticle.getId(), article, journalStub, issueStub);
            item.setResourcePath(resourcePath);
            result = new SingleItemIterator(item);
        }
        return result;
                
    }
    
    /**
     * Yields its single item once: the first next() sets hasNext to false.
     */
    private class SingleItemIterator implements ItemIterator<InboundArticle> {
        private boolean hasNext = true;
        private final InboundArticle item;
        
        SingleItemIterator(InboundArticle item) {
            this.item = item;
        }

        @Override
        public boolean hasNext() {
            return hasNext;
        }

        @Override
        public InboundArticle next() {
            hasNext = false;
            return item;
        }
    }

    private boolean isArticle(YStructure struct) {
        return "bwmeta1.level.hierarchy_Journal_Article".equals(currentLevel(struct));
    }
    
    private String currentLevel(YStructure struct) {
        return struct == null ? null : struct.getCurrent().getLevel();
    }
    
    private Article readArticle(YElement sourceRawYElement, String resourcePath) {
        // Normalization runs outside the try, so its exceptions are not wrapped as conversion
        // errors.
        YElement normalizedYElement = yarticleNormalizer.convert(sourceRawYElement, sourceCollection);
        try {
            Article article = ymodelConverter.convertArticle(normalizedYElement);
            // A type from the converter is kept; only a missing type falls back to the configured
            // default.
            if (article.getType() == null) {
                article.setType(defaultArticleType);
            }
            // The draft flag and source collection are set on every article, replacing whatever
            // conversion produced.
            article.setDraft(defaultDraftFlag);
            article.setSourceCollection(sourceCollection);
            return article;
        } catch (Exception e) {
            throw exceptionFactory.forCode(EventCode.BWM_IMPORT_BWMETA_CONVERSION_ERROR).withCause(e).withResource(resourcePath).build();
        }
    }
    
    /**
     * Buffers the whole resource in memory as a UTF-8 string. The finally block closes the stream
     * even when copying fails.
     */
    private String readFromStream(InputStream in) throws IOException {
        StringWriter writer = new StringWriter();
        try {
            IOUtils.copy(in, writer, UTF_8);
        } finally {
            in.close();
        }
        return writer.toString();
    }

    

}

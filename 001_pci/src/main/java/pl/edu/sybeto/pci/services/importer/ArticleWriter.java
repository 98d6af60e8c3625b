/*
 * Persists each inbound article as the write step of a Spring Batch import. It first checks that
 * the article, its journal issue and that issue's journal are all present. It then looks the
 * article up by id: an unknown id is inserted, and a known id is left alone or replaced depending
 * on the existing-record policy, which is OVERWRITE unless set otherwise. Each insert or replace
 * is saved as an enhanced event and reported to the execution info updater. Recoverable import
 * errors become saved events and the loop goes on; fatal and unexpected errors stop the write.
 */
package pl.edu.sybeto.pci.services.importer;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.support.AbstractItemStreamItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.event.EventRepository;
import pl.edu.sybeto.pci.services.importer.event.EventFactory;
import pl.edu.sybeto.pci.services.importer.event.ImportEventEnhancer;
import pl.edu.sybeto.pci.services.importer.exceptions.FatalImportException;
import pl.edu.sybeto.pci.services.importer.exceptions.ImportException;
import pl.edu.sybeto.pci.services.importer.exceptions.factory.ImportExceptionFactory;
import pl.edu.sybeto.pci.services.importer.exceptions.factory.ImportPrecondition;
import pl.edu.sybeto.pci.services.importer.utils.ExecutionInfoUpdater;

/**
 * Class responsible for writing objects to repositories.
 *
 */
public class ArticleWriter extends AbstractItemStreamItemWriter<InboundArticle> {

    private final Logger logger = LoggerFactory.getLogger(ArticleWriter.class);

    @Autowired
    private ArticleRepository articleRepository;

    @Autowired
    private EventRepository eventRepository;

    @Autowired
    private ImportExceptionFactory importExceptionFactory;

    @Autowired
    private ImportPrecondition importPrecondition;

    @Autowired
    private ImportEventEnhancer eventEnhancer;

    @Autowired
    private EventFactory eventFactory;

    @Autowired
    private ExecutionInfoUpdater executionInfoUpdater;

    /**
     * Only SKIP is tested in writeArticle, so any other value, null included, takes the overwrite
     * branch.
     */
    private ImportExistingRecordPolicy existingRecordPolicy;

    public ArticleWriter() {
        // OVERWRITE by default
        setExistingRecordPolicy(ImportExistingRecordPolicy.OVERWRITE);
    }

    @Override
    public void write(List<? extends InboundArticle> items) throws Exception {
        for (InboundArticle item : items) {
            doWrite(item);
        }
    }

    private void doWrite(InboundArticle item) {
        try {
            writeArticle(item);
        } catch (FatalImportException e) {
            eventEnhancer.enhance(e.getEvent(), item);
            throw e;
        } catch (ImportException e) {
            eventEnhancer.enhance(e.getEvent(), item);
            // Saving the event without rethrowing lets the rest of the items in this call still be
            // written.
            eventRepository.save(e.getEvent());
        } catch (Exception e) {
            throw importExceptionFactory.forCode(EventCode.PCI_IMPORT_UNEXPECTED_WRITE_ERROR).
                    withCause(e).
                    withInfoFor(item).
                    build();
        }
    }

    private void writeArticle(InboundArticle item) {
        Article article = item.getArticle();
        checkArticle(article);

        Article existingArticle = articleRepository.findById(article.getId());

        if (existingArticle == null) {
            articleRepository.insert(article);
            logEvent(item, EventCode.IMPORT_ARTICLE_CREATED);
            executionInfoUpdater.articleCreated(item.getArticleInfo());
        } else {
            // A skipped article creates no event and no execution info update, so it is counted
            // neither as created nor as modified.
            if (existingRecordPolicy == ImportExistingRecordPolicy.SKIP) {
                logger.info("Article {} exists and will not be overwritten", article.getId());
            } else {
                logger.info("Article {} exists and will be overwritten", article.getId());
                // The incoming article's metadata is filled from the stored record's metadata
                // before the save replaces that record.
                article.getMetadata().copy(existingArticle.getMetadata());
                articleRepository.save(article);
                logEvent(item, EventCode.IMPORT_ARTICLE_MODIFIED);
                executionInfoUpdater.articleModified(item.getArticleInfo());
            }
        }
    }

    /**
     * The event is enhanced with the item's details before it is stored, so every saved event
     * refers to its article.
     */
    private void logEvent(InboundArticle item, EventCode eventCode) {
        Event event = eventFactory.createEvent(eventCode);
        eventEnhancer.enhance(event, item);
        eventRepository.save(event);
    }

    /**
     * The order matters, because each later check dereferences the object the earlier check
     * tested.
     */
    private void checkArticle(Article article) {
        importPrecondition.expect(article != null, "missing article");
        importPrecondition.expect(article.getJournalIssue() != null,  "missing journal issue");
        importPrecondition.expect(article.getJournalIssue().getJournal() != null,  "missing journal");
    }

    public void setExistingRecordPolicy(ImportExistingRecordPolicy existingRecordPolicy) {
        this.existingRecordPolicy = existingRecordPolicy;
    }

    /**
     * A null or blank name keeps the current policy. Otherwise the name must match a constant
     * exactly: "SKIP" works, but "skip" makes valueOf throw IllegalArgumentException.
     */
    public void setExistingRecordPolicyName(String name) {
        if (StringUtils.isNotBlank(name)) {
            setExistingRecordPolicy(ImportExistingRecordPolicy.valueOf(name));
        }
    }
}

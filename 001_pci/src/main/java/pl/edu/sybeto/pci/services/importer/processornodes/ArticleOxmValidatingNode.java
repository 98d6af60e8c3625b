package pl.edu.sybeto.pci.services.importer.processornodes;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfoBuilder;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.services.importer.InboundArticle;
import pl.edu.sybeto.pci.services.importer.pciformat.PciInboundArticle;
import pl.edu.sybeto.pci.services.importer.utils.ChunkCache;

/**
 * This node is used only for PCI format-based import. It validates article information consistency and all pre-conditions
 * to actually performing article matching and import operation. Validated items are stored in the chunk cache.
 * <br/>
 * This node should occur in every import process that uses {@link pl.edu.sybeto.pci.services.importer.pciformat.PciInboundArticle}
 * to represent an item.
 * <br/>
 * This node checks if the article with the same source id already exists in the imported journal. While it allows for
 * a natural field, like source id, to uniquely identify an article, it disallows overwriting existing article with the
 * same source id.
 */
public class ArticleOxmValidatingNode extends AbstractImportProcessor<PciInboundArticle, PciInboundArticle> {

    @Autowired
    private ArticleRepository journalRepository;
    
    @Autowired
    private ChunkCache chunkCache;

    @Override
    protected PciInboundArticle doProcess(PciInboundArticle item) {
        /*
            NOTE
            A context object (journal) is resolved in the beginning of the import operation. Every further node
            that works with the article object and the context must assure itself that the context is already
            resolved.
         */
        importPrecondition.expectResolvedJournal(item);
        
        // Null when no polindex id is given. A given id that is unknown fails the item instead of
        // treating it as a new article.
        Article existingArticle = findArticleByPolindexId(item);
        
        // A known article is an update and must keep its journal and source id. A new article must
        // not reuse a source id already taken in the journal.
        if (existingArticle!=null) {
            assertSameJournal(item, existingArticle);
            assertSameSourceId(item, existingArticle);
        }
        else {
        	assertThereIsNoArticleWithSameSourceIdAndJournal(item);
        }
        
        // Cached so that later items of the same chunk, not yet persisted, are checked against
        // this one's source id.
        chunkCache.addItem(item); // item validated - storing for the later use
        return item;
    }

	private void assertSameJournal(PciInboundArticle item, Article existingArticle) {
		
		Journal importedJournal = item.getResolvedJournal();
        // An article without an issue gives a null journal. It never equals the imported journal,
        // so it is reported as a journal change.
        Journal existingJournal = existingArticle.getJournalIssue()!=null?
        		existingArticle.getJournalIssue().getJournal() : null;
        		
        // importedJournal is non-null only because doProcess checked the resolved journal first.
        if (!importedJournal.equals(existingJournal)) {
            EventArticleInfo existingArticleInfo = new EventArticleInfoBuilder(existingArticle).build();
            throw exceptionFactory.forCode(EventCode.PCI_IMPORT_ARTICLE_JOURNAL_CHANGED)
                    .withInfoFor(item)
                    .withParameter(EventParameter.EXISTING_ARTICLE_INFO, existingArticleInfo)
                    .build();
        }
	}

	private void assertSameSourceId(PciInboundArticle item, Article existingArticle) {

		String sourceId = item.getArticleOXM().getSourceId();
		
        if (!areBothEmptyOrEqual(sourceId, existingArticle.getSourceId())) {
            EventArticleInfo existingArticleInfo = new EventArticleInfoBuilder(existingArticle).build();
            throw exceptionFactory.forCode(EventCode.PCI_IMPORT_ARTICLE_SOURCE_ID_CHANGED)
                    .withInfoFor(item)
                    .withParameter(EventParameter.EXISTING_ARTICLE_INFO, existingArticleInfo)
                    .build();
        }
	}
	
	/**
	 * Null and "" count as the same empty value: (null, "") is true, ("", "a") is false, ("a",
	 * "a") is true.
	 */
	private boolean areBothEmptyOrEqual(String first, String second) {
		return StringUtils.isEmpty(first)?
				StringUtils.isEmpty(second) : first.equals(second);
	}
    
    /**
     * An empty source id skips the check, so any number of articles without a source id may share
     * a journal.
     */
    public void assertThereIsNoArticleWithSameSourceIdAndJournal(PciInboundArticle item) {

		String sourceId = item.getArticleOXM().getSourceId();

		if (StringUtils.isNotEmpty(sourceId)) {
			
			// first checking the items stored in the chunk cache
			InboundArticle otherItem = chunkCache.getBySourceIdJournalId(sourceId,
					item.getResolvedJournal().getId());
			
			Article existingArticle;
			// The chunk cache is consulted first; the repository is queried only when no cached
			// item matches.
			if (otherItem==null) {
				existingArticle = journalRepository
						.findOneByJournalAndSourceId(item.getResolvedJournal(), sourceId);
			}
			else {
				existingArticle = otherItem.getArticle();
			}
	
			// A duplicate is rejected, never overwritten.
			if (existingArticle != null) {
				throw exceptionFactory.forCode(EventCode.PCI_IMPORT_ARTICLE_SOURCE_ID_EXISTS_IN_JOURNAL)
						.withInfoFor(item).build();
			}
		}
	}

    private Article findArticleByPolindexId(PciInboundArticle item) {
        Article result = null;
        
		String polindexId = item.getArticleOXM().getPolindexId();
        if (StringUtils.isNotEmpty(polindexId)) {
            try {
                result = journalRepository.getById(item.getArticleOXM().getPolindexId());
            } catch (ObjectNotFoundException e) {
				// The id was given explicitly, so not finding it is an error.
				throw exceptionFactory.forCode(EventCode.PCI_IMPORT_SPECIFIED_POLINDEX_ID_NOT_FOUND)
                		.withInfoFor(item)
                        .build();
            }
        }
        return result;
    }
}

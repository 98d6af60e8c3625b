/*
 * Reads a PCI-format XML resource as a batch item source: the whole file is unmarshalled into an
 * article list, its journal is resolved and checked for write permission, and an inner iterator
 * then hands out one PciInboundArticle per listed article. Read failures mark the resource invalid
 * and are thrown as import exceptions carrying the resource path. Import id and draft flag come
 * from job parameters and are applied to every article.
 */
package pl.edu.sybeto.pci.services.importer.pciformat;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.oxm.XmlMappingException;

import pl.edu.sybeto.pci.common.oxm.SchemaSafeUnmarshaller;
import pl.edu.sybeto.pci.common.util.Counter;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleListOXM;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;
import pl.edu.sybeto.pci.domain.model.users.Permission;
import pl.edu.sybeto.pci.security.permission.DefaultPciPermissionManager;
import pl.edu.sybeto.pci.services.importer.JournalResolver;
import pl.edu.sybeto.pci.services.importer.batch.reader.AbstractItemReader;
import pl.edu.sybeto.pci.services.importer.batch.reader.ItemIterator;
import pl.edu.sybeto.pci.services.importer.utils.ExecutionInfoUpdater;

public class PciArticleReader extends AbstractItemReader<PciInboundArticle> {
	private static Logger logger = LoggerFactory.getLogger(PciArticleReader.class);

	@Autowired
	private JournalResolver journalResolver;

	@Autowired
	private SchemaSafeUnmarshaller pciFormatSchemaSafeUnmarshaller;

	@Autowired
	private DefaultPciPermissionManager permissionManager;

	@Autowired
	private ExecutionInfoUpdater executionInfoUpdater;

	@Value("#{jobParameters['IMPORT_ID']}")
	private String importId;

	@Value("#{jobParameters['IMPORT_AS_DRAFT']}")
	private String importAsDraft;

	@Override
	protected ItemIterator<PciInboundArticle> createItemIterator(Counter totalCount,
																 Resource resource,
																 String resourcePath) {
		// The resource is parsed in full before anything is yielded, so a mapping or I/O error
		// stops the resource before any of its articles is returned.
		ArticleListOXM articleList = readResource(resource, resourcePath);
		Journal resolvedJournal = journalResolver.resolveJournal(articleList.getJournal());

		// Runs after resolution and before the iterator exists, so for a journal without WRITE
		// permission PCI_NO_PERMISSIONS_TO_MODIFY_JOURNAL is thrown, with the journal title as
		// message parameter, and none of its articles are handed out.
		checkUserPermissions(resolvedJournal);

		return new PciInboundArticleIterator(resourcePath, articleList, resolvedJournal,
				totalCount);
	}

	/*
		Check permissions for resolved journal.
	 */
	private void checkUserPermissions(Journal resolvedJournal) {
		if (!permissionManager.hasPermission(resolvedJournal, Permission.WRITE)) {
			throw exceptionFactory
					.forCode(EventCode.PCI_NO_PERMISSIONS_TO_MODIFY_JOURNAL)
					.withParameter(EventParameter.MESSAGE_PARAM, resolvedJournal.getTitle())
					.build();
		}
	}

	private ArticleListOXM readResource(Resource resource, String resourcePath) {
		try {
			// getURL sits inside the outer try, so its IOException is reported as IMPORT_IO_ERROR
			// just like a failed read.
			logger.info("start reading input PicFormat file: {}", resource.getURL());

			try (InputStream inputStream = resource.getInputStream()) {
				return (ArticleListOXM) pciFormatSchemaSafeUnmarshaller.unmarshal(inputStream);
			}
		} catch (XmlMappingException xmlExcp) {
			reportResourceError(xmlExcp, resourcePath, EventCode.PCI_IMPORT_XML_MAPPING_ERROR);
		} catch (IOException ioException) {
			reportResourceError(ioException, resourcePath, EventCode.IMPORT_IO_ERROR);
		}

		// Not reached in practice, since reportResourceError always ends in a throw; Java still
		// requires a return after the catch blocks.
		return null;
	}

	private void reportResourceError(Exception exception, String resourcePath,
									 EventCode code) {
		// The resource is marked invalid before the exception is built and thrown, so the mark is
		// recorded even though this method never returns normally.
		executionInfoUpdater.invalidResource(resourcePath);

		throw exceptionFactory.forCode(code)
				.withCause(exception)
				.withResource(resourcePath)
				.build();
	}

	private class PciInboundArticleIterator implements ItemIterator<PciInboundArticle> {
		private final String resourcePath;
		private final ArticleListOXM articleList;
		private final Journal resolvedJournal;
		private final Counter totalCount;
		/**
		 * Zero-based position of the next article in the list; hasNext compares it with
		 * articleList.count().
		 */
		private int fileIndex = 0;

		PciInboundArticleIterator(String resourcePath, ArticleListOXM articleList,
								  Journal resolvedJournal, Counter totalCount) {
			this.resourcePath = resourcePath;
			this.articleList = articleList;
			this.resolvedJournal = resolvedJournal;
			this.totalCount = totalCount;
		}


		@Override
		public boolean hasNext() {
			return fileIndex < articleList.count();
		}

		@Override
		public PciInboundArticle next() {
			totalCount.increment();

			ArticleOXM articleOxm = articleList.getArticles().get(fileIndex);
			articleOxm.setIndexInFile(fileIndex);
			// Only the exact string "true" sets draft; a missing parameter, "TRUE" or "yes" all
			// import as non-draft.
			articleOxm.setDraft(importAsDraft == null ? false : importAsDraft.equals("true"));

			logger.info("{}. processing inbound article [{}] ...", totalCount,
					articleOxm.getDescription());
			// Incremented after indexInFile is set, so the first article gets index 0 and the
			// second gets 1.
			fileIndex++;

			PciInboundArticle result = new PciInboundArticle(
					totalCount.get(), articleOxm, articleList.getJournal(), resourcePath,
					importId);

			result.setResolvedJournal(resolvedJournal);

			return result;
		}
	}
}

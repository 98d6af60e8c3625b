/*
 * Reads items from one resource at a time through an iterator that a subclass builds. setResource
 * starts fresh per-resource state. The first read then creates the iterator once, and later reads
 * pull from it until it is exhausted, after which read returns null to signal the end of input.
 * Every iterator receives the same shared counter. Failures surface as import exceptions, and the
 * resource's path is added to the event when the event lacks one.
 */
package pl.edu.sybeto.pci.services.importer.batch.reader;

import java.io.IOException;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemStreamException;
import org.springframework.batch.item.file.ResourceAwareItemReaderItemStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;

import pl.edu.sybeto.pci.common.util.Counter;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.services.importer.event.ImportEventEnhancer;
import pl.edu.sybeto.pci.services.importer.exceptions.ImportException;
import pl.edu.sybeto.pci.services.importer.exceptions.factory.ImportExceptionFactory;

/**
 * Base class of item readers
 * 
 * @param <T>
 *            item type
 */
public abstract class AbstractItemReader<T> implements ResourceAwareItemReaderItemStream<T> {

	// -- Fields --

	protected Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	protected ImportExceptionFactory exceptionFactory;

	@Autowired
	private ImportEventEnhancer eventEnhancer;

	private Resource resourcesRootDir;

	private ResourceInfo resource;

	/**
	 * setResource does not reset this counter, so it keeps a running total across all resources
	 * this reader is given.
	 */
	private final Counter totalCount = new Counter();

	// -- Logic --

	@Override
	public final T read() {
		T result = null;
		try {
			createIteratorIfNecessary();
			if(hasNext()) {
				result = resource.getItemIterator().next();
			}
			return result;
		} catch(ImportException e) {
			// Records where the event came from without overwriting a path set closer to the
			// failure.
			eventEnhancer.setResourcePathIfNotPresent(e.getEvent(), resource.getResourcePath());
			throw e;
		} catch(Exception e) {
			// Any other failure, including one raised by the subclass iterator, is wrapped into an
			// ImportException with its cause kept.
			throw exceptionFactory.forCode(EventCode.PCI_IMPORT_UNEXPECTED_READ_ERROR).withCause(e).build();
		}
	}

	protected abstract ItemIterator<T> createItemIterator(Counter totalCounter, Resource resource, String resourcePath);

	private void createIteratorIfNecessary() {
		if(!this.resource.isConsumed()) {
			// The flag is set before the iterator is built, so creation is tried only once per
			// resource; if creation fails or returns null, later reads just return null.
			this.resource.setConsumed(true);
			this.resource.setItemIterator(createItemIterator(totalCount, this.resource.getResource(), this.resource.getResourcePath()));
		}
	}

	private boolean hasNext() {
		return this.resource.getItemIterator() != null && this.resource.getItemIterator().hasNext();
	}

	@Override
	public void open(ExecutionContext executionContext) throws ItemStreamException {
		// Ignore
	}

	@Override
	public void update(ExecutionContext executionContext) throws ItemStreamException {
		// Ignore
	}

	@Override
	public void close() throws ItemStreamException {
		// Ignore
	}

	@Override
	public void setResource(Resource resource) {
		// A new ResourceInfo drops the previous resource's iterator and its cached path.
		this.resource = new ResourceInfo(resource);
	}

	public void setResourcesRootDir(Resource resourcesRootDir) {
		this.resourcesRootDir = resourcesRootDir;
	}

	private class ResourceInfo {

		private final Resource resource;
		private boolean consumed = false;
		private ItemIterator<T> itemIterator;
		private String relativeResourcePath;

		ResourceInfo(Resource resource) {
			this.resource = resource;
		}

		public boolean isConsumed() {
			return consumed;
		}

		public void setConsumed(boolean consumed) {
			this.consumed = consumed;
		}

		public ItemIterator<T> getItemIterator() {
			return itemIterator;
		}

		public void setItemIterator(ItemIterator<T> itemIterator) {
			this.itemIterator = itemIterator;
		}

		public Resource getResource() {
			return resource;
		}

		public String getResourcePath() {
			if(relativeResourcePath == null) {
				if(resourcesRootDir != null) {
					try {
						// Example: root file:/data/in/ and resource file:/data/in/a/b.xml give
						// a/b.xml, while a resource outside the root keeps its full path.
						URI relative = resourcesRootDir.getURI().relativize(resource.getURI());
						this.relativeResourcePath = relative.getPath();
					} catch(IOException e) {
						logger.warn("Exception occurred when calculating relative URI of resource " + resource + " (root resource: " + resourcesRootDir + ")");
					}
				}
				// Falls back to the bare file name when no root is set or the relative path could
				// not be computed.
				if(relativeResourcePath == null) {
					this.relativeResourcePath = resource.getFilename();
				}
			}
			return relativeResourcePath;
		}
	}

}

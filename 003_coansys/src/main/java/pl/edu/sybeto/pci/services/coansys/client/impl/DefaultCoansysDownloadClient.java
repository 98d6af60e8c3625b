/*
 * Streams citation-resolution results from an HBase table as ArticleResolvedCitations objects.
 * initialize opens the connection and creates a scanner with the configured chunk size.
 * getResolvedCitations wraps that scanner's iterator, so each PicOut record is converted only as
 * it is pulled, and each record's references are converted lazily through a Guava list view. close
 * releases the scanner and then the connection. Calls must therefore run in the order initialize,
 * iteration, close.
 */
package pl.edu.sybeto.pci.services.coansys.client.impl;

import com.google.common.base.Function;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.PICProtos;
import pl.edu.sybeto.coansys.protobuf.connector.PicOutHBaseConnector;
import pl.edu.sybeto.coansys.protobuf.scanner.ProtoBufScanner;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.pci.services.coansys.client.CoansysDownloadClient;
import pl.edu.sybeto.pci.services.coansys.model.ArticleResolvedCitations;
import pl.edu.sybeto.pci.services.coansys.model.CoansysResolvedCitation;

public class DefaultCoansysDownloadClient extends AbstractHBaseCoansysClient<PICProtos.PicOut> implements CoansysDownloadClient {
	
	private static final Logger log = LoggerFactory.getLogger(DefaultCoansysDownloadClient.class);
	
	/**
	 * Stored reference numbers start at 1, and subtracting this makes citation indexes zero-based:
	 * refNum 3 becomes index 2.
	 */
	private static final int COANSYS_CITATION_INDEX_STARTS_FROM = 1;

	private final int chunkSize;
	
	private ProtoBufScanner<PICProtos.PicOut> scanner;
	
	private static final Function<PICProtos.Reference, CoansysResolvedCitation> referenceConversion = new Function<PICProtos.Reference, CoansysResolvedCitation>() {

		@Override
		public CoansysResolvedCitation apply(PICProtos.Reference input) {
			return new CoansysResolvedCitation(input.getDocId(), input.getRefNum() - COANSYS_CITATION_INDEX_STARTS_FROM,
					input.getRawText());
		}
	};
	
	private static final Function<PICProtos.PicOut, ArticleResolvedCitations> picOutConversion
		= new Function<PICProtos.PicOut, ArticleResolvedCitations>() {

		@Override
		public ArticleResolvedCitations apply(PICProtos.PicOut input) {
			// Lists.transform returns a view, so referenceConversion runs again on every element
			// access rather than once per record.
			return new ArticleResolvedCitations(input.getDocId(), Lists.transform(input.getRefsList(), referenceConversion));
		}
	};
	
	public DefaultCoansysDownloadClient(HBaseClient client, PicOutHBaseConnector connector, int chunkSize) {
		super(client, connector);
		this.chunkSize = chunkSize;
	}
	
	@Override
	public Iterator<ArticleResolvedCitations> getResolvedCitations() {
	    // Requires that initialize has run and close has not, because the scanner is null
	    // otherwise.
	    return Iterators.transform(scanner.iterator(), picOutConversion);
	}
	
	@Override
	public void initialize() {
		super.initialize();
		scanner = connector.getProtoBufScanner("", chunkSize);
		log.debug("Coansys download client initialized.");
	}
	
	@Override
	public void close() {
		// A failure while closing the scanner is logged and not rethrown, so the connection below
		// still gets closed. Setting the field to null makes a second close skip this block.
		if (scanner != null) {
			try {
				scanner.close();
			} catch (Exception e) {
				log.error("Error when closing coansys scanner", e);
			} finally {
				scanner = null;
			}
		}
		super.close();
		log.debug("Coansys download client closed.");
	}

}

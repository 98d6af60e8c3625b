package pl.edu.sybeto.pci.services.coansys.client;

import java.util.Iterator;

import pl.edu.sybeto.pci.services.coansys.model.ArticleResolvedCitations;

/**
 * getResolvedCitations needs initialize first and reads from the scanner until close.
 */
public interface CoansysDownloadClient extends CoansysClient {
	
	/**
	 * Returns an iterator over results returned by coansys module.
	 * @return should not return null
	 */
	Iterator<ArticleResolvedCitations> getResolvedCitations();

}

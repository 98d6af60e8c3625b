/*
 * Declares lookups of citation pointers for one article: those leaving it, keyed by an integer,
 * and the confirmed or proposed ones reaching it.
 */
package pl.edu.sybeto.pci.services.citations;

import java.util.List;
import java.util.Map;

import pl.edu.sybeto.pci.domain.model.citations.CitationPointer;

public interface CitationsService {
    
    Map<Integer, CitationPointer> findCitationsPointingFromArticle(String articleId);
    
    List<CitationPointer> findCitationsPointingTo(String articleId);
    
    List<CitationPointer> findProposedCitationsPointingTo(String articleId);
}

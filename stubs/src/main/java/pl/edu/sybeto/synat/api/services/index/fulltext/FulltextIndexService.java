// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext;

import java.util.Collection;

import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.FulltextSearchQuery;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResults;

public interface FulltextIndexService {

    /** Adds or replaces (by id) the documents; they are visible to the next search. */
    void addDocuments(FulltextIndexDocument... docs);

    void addDocuments(Collection<? extends FulltextIndexDocument> docs);

    FulltextSearchResults performSearch(FulltextSearchQuery query);

    void deleteDocuments(String... ids);

    void deleteAll();
}

package pl.edu.sybeto.pci.domain.model.util;

import java.util.Collections;
import java.util.List;

public class ResultsPage<T> {

    /**
     * True when a query with no offset returned fewer rows than a positive limit, so the list is
     * the whole result. For example, offset 0, limit 20 and 7 rows gives true; limit 0, or exactly
     * 20 rows, gives false.
     */
    public static boolean listFitsInFirstPage(int offset, int limit, List list) {
        // db query has not set offset or limit, but rows are below limit
        return (offset == 0)
                && (limit > 0) // limit==0 means no limit, there is also implicit offset 0
                && (limit > list.size());
    }
    
    
    private final int count;
    private final List<T> pageResults;


    public ResultsPage(int count, List<T> pageResults) {
        super();
        this.count = count;
        this.pageResults = pageResults;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Read-only view, not a copy; changes to the list passed to the constructor still show
     * through.
     */
    public List<T> getPage() {
        return Collections.unmodifiableList(pageResults);
    }
}

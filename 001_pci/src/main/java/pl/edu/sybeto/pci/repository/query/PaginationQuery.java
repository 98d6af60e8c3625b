/*
 * Base for queries that page results by skip and limit, both zero until a subclass calls a setter.
 */
package pl.edu.sybeto.pci.repository.query;

import com.google.common.base.Preconditions;

public abstract class PaginationQuery {
    private int skip;
    private int limit;

    protected void setSkip(int skip) {
        // Guava throws IllegalArgumentException for a negative skip, and the previous value is
        // kept.
        Preconditions.checkArgument(skip >= 0);
        this.skip = skip;
    }

    protected void setLimit(int limit) {
        Preconditions.checkArgument(skip >= 0);
        this.limit = limit;
    }



    public int getSkip() {
        return skip;
    }

    public int getLimit() {
        return limit;
    }
}

/*
 * Holds the ids of the previous and next entity in a sequence; either may be null when there is no
 * neighbour.
 */
package pl.edu.sybeto.pci.services.order;

import org.apache.commons.lang.StringUtils;

public class OrderInfo {

    private final String nextId;
    private final String previousId;

    public OrderInfo(String previousId, String nextId) {
        this.nextId = nextId;
        this.previousId = previousId;
    }

    /**
     * Null, empty and whitespace-only ids all count as absent, through StringUtils.isNotBlank.
     */
    public boolean hasNext() {
        return StringUtils.isNotBlank(nextId);
    }

    public boolean hasPrevious() {
        return StringUtils.isNotBlank(previousId);
    }

    public String getNextId() {
        return nextId;
    }

    public String getPreviousId() {
        return previousId;
    }
}

package pl.edu.sybeto.pci.repository;

import org.apache.commons.lang.StringUtils;

/**
 * Value object specifying order of articles in issue. Each instance of this object describes possible previous
 * and following article for certain article coming from some issue.
 * @see JournalRepository#getArticleOrderInfo(pl.edu.sybeto.pci.domain.model.Article)
 */
public class ArticleOrderInfo {
	private final String nextId;
	private final String previousId;

	/**
	 * Takes previous first, then next, which is the reverse of the field order.
	 */
	public ArticleOrderInfo(String previousId, String nextId) {
		this.nextId = nextId;
		this.previousId = previousId;
	}

	/**
	 * A null, empty or whitespace-only id counts as absent.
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

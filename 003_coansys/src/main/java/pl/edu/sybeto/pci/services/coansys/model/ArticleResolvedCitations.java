/*
 * Pairs an article id with the citations resolved for it. The list is kept exactly as passed, and
 * when it comes from the download client it is a lazily converted view.
 */
package pl.edu.sybeto.pci.services.coansys.model;

import java.util.List;

public class ArticleResolvedCitations {
	
	private final String articleId;

	private final List<CoansysResolvedCitation> citations;
	
	public ArticleResolvedCitations(String articleId, List<CoansysResolvedCitation> citations) {
		this.articleId = articleId;
		this.citations = citations;
	}

	public String getArticleId() {
		return articleId;
	}
	
	public List<CoansysResolvedCitation> getCitations() {
		return citations;
	}
	
	/**
	 * Prints each citation's index and target id but not its text. A null citations list makes
	 * this method throw.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Article id: ").append(articleId).append("\n");
		for (CoansysResolvedCitation resolvedCitation : citations) {
			buffer.append("index: ").append(resolvedCitation.getCitationIndex()).append("\n");
			buffer.append("target article id: ").append(resolvedCitation.getCitedArticleId()).append("\n");
		}
		return buffer.toString();
	}

}

/*
 * One resolved reference: the id of the cited article, its position in the citing article's
 * reference list, and the raw reference text.
 */
package pl.edu.sybeto.pci.services.coansys.model;

public class CoansysResolvedCitation {
	
	private final String citedArticleId;
	
	/**
	 * Zero-based when built by the download client, which subtracts one from the stored reference
	 * number.
	 */
	private final int citationIndex;
	
	private final String citationText;

	public CoansysResolvedCitation(String citedArticleId, int citationIndex, String citationText) {
		this.citedArticleId = citedArticleId;
		this.citationIndex = citationIndex;
		this.citationText = citationText;
	}

	public String getCitedArticleId() {
		return citedArticleId;
	}

	public int getCitationIndex() {
		return citationIndex;
	}
	
	public String getCitationText() {
		return citationText;
	}

}

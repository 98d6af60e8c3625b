/*
 * Article categories, each flagged as citable or not; the first five constants are citable.
 * valueOfCode also accepts the spaced legacy name for short communications.
 */
package pl.edu.sybeto.pci.domain.model;

/**
 * Types of articles
 *
 */
public enum ArticleType {

	ORIGINAL_ARTICLE(true),
	REVIEW_ARTICLE(true),
	SHORT_COMMUNICATION(true),
	COMMENTARY_ON_THE_LAW(true),
	SCIENTIFIC_REVIEW(true),	
	REVIEW(false),
	POPULAR_SCIENCE_ARTICLE(false),
	EDITORIAL(false),
	OTHERS(false),
	INFORMATION(false);
	
	public static final String LEGACY_SHORT_COMMUNICATION = "SHORT COMMUNICATION";
	
	private final boolean citable;
	
	private ArticleType(boolean citable) {
		this.citable = citable;
	}

	public static ArticleType valueOfCode(String code) {
		if (LEGACY_SHORT_COMMUNICATION.equals(code)) { // legacy style have spaces 
			return SHORT_COMMUNICATION;
		} else {
			// Any other code must match a constant name exactly, or valueOf throws
			// IllegalArgumentException.
			return ArticleType.valueOf(code);
		}	
	}

	public boolean isCitable() {
		return citable;
	}	

}

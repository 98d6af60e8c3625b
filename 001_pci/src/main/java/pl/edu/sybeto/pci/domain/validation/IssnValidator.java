/*
 * Classifies an ISSN string as valid, wrongly formatted or failing its check digit. The format is
 * checked first, so the checksum step only sees eight characters in the form digits, hyphen,
 * digits and an optional final X.
 */
package pl.edu.sybeto.pci.domain.validation;

import com.google.common.base.Preconditions;

/**
 * ISSN validator
 */
public class IssnValidator {
	
	public static enum ValidationResult {
		VALID, INVALID_PATTERN, CHECKSUM_ERROR;
	}
	
	public static final String ISSN_REGEXP = "^\\d{4}[-]\\d{3}(\\d|X)$";
	public static final String ISSN_REGEXP_SUBSEQUENCE = "\\d{4}[-]\\d{3}(\\d|X)";

	
	public static ValidationResult validateIssn(String issn) {
		// A null argument throws IllegalArgumentException instead of returning a result.
		Preconditions.checkArgument(issn != null);
		if (!checkIssnPattern(issn)) {
			return ValidationResult.INVALID_PATTERN;
		}
		if (!checkIssnControlNumber(issn)) {
			return ValidationResult.CHECKSUM_ERROR;
		}
		return ValidationResult.VALID;
	}

	private static boolean checkIssnPattern(String issn) {
		return issn.matches(ISSN_REGEXP);
	}
	
	private static boolean checkIssnControlNumber(String issn) {
		issn = issn.replace("-","");
		int sum = 0;
		for(int i = 0; i < issn.length(); i++){
			int n = (issn.charAt(i) == 'X') ? 10 : Integer.parseInt("" + issn.charAt(i));
			// Weights run from 8 down to 1 over the eight characters, and X counts as 10. For
			// 0317-8471 this gives 0*8+3*7+1*6+7*5+8*4+4*3+7*2+1*1 = 121 = 11*11, so it is valid.
			sum += (issn.length() - i) * n;
		}
		return (sum % 11 == 0);
	}

}

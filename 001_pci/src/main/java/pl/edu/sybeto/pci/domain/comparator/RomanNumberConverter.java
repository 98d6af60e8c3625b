package pl.edu.sybeto.pci.domain.comparator;

import java.util.regex.Pattern;

/**
 * Reads Roman numerals written in capitals in their standard form, from I to MMMCMXCIX.
 */
public class RomanNumberConverter {

	private static final Pattern ROMAN = Pattern.compile("(?=.)M{0,3}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})");
	private static final String DIGITS = "IVXLCDM";
	private static final int[] VALUES = {1, 5, 10, 50, 100, 500, 1000};

	/**
	 * For example "XIV" gives 14. Anything else, like "xiv", "IIII" or "", throws
	 * IllegalArgumentException.
	 */
	public int convertRomanNumber(String roman) {
		if (roman == null || !ROMAN.matcher(roman).matches()) {
			throw new IllegalArgumentException("Not a Roman number: [" + roman + "]");
		}
		int result = 0;
		for (int i = 0; i < roman.length(); i++) {
			int value = VALUES[DIGITS.indexOf(roman.charAt(i))];
			// A smaller digit before a bigger one is subtracted, as the I in IV.
			boolean subtracted = i + 1 < roman.length() && value < VALUES[DIGITS.indexOf(roman.charAt(i + 1))];
			result += subtracted ? -value : value;
		}
		return result;
	}
}

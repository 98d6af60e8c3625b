/*
 * Reads a year out of a label by taking the largest run of digits in it, returning -1 when there
 * is none.
 */
package pl.edu.sybeto.pci.domain.model.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class YearExtractor {
	
	private static final Pattern DIGITS = Pattern.compile("\\d+");
	
	public static final int extractYear(String yearName) {
		int result = -1;
		if (StringUtils.isNotEmpty(yearName)) {
			Matcher matcher = DIGITS.matcher(yearName);
			// Every digit run is compared, so "2019/2020" yields 2020, and a null or empty label
			// skips the loop and keeps -1.
			while (matcher.find()) {
				int year = Integer.valueOf(matcher.group());
				if (year > result) {
					result = year;
				}
			}
		}
		return result;
	}

}

/*
 * Sorts issue path strings by breaking each into integer, Roman-number and text tokens and
 * comparing the token lists, with larger numbers and later text first. Blank and null paths are
 * turned into null and placed after all others. When tokens at the same position differ in type,
 * the whole strings are compared instead, reverse case-insensitively.
 */
package pl.edu.sybeto.pci.domain.comparator;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JournalIssuePathComparator implements Comparator<String> {

	private static final Logger logger = LoggerFactory.getLogger(JournalIssuePathComparator.class);

	private final Comparator<Comparable<?>> genericComparator;
	private final Comparator<String> stringComparator;
	private final Comparator<Iterable<Comparable<?>>> listComparator;
	private final RomanNumberConverter romanNumberConverter;


	public JournalIssuePathComparator() {
		// Both element orderings are reversed, so 12 sorts before 3 and b before a. nullsLast
		// still keeps nulls after every value.
		this.genericComparator = Ordering.<Comparable<?>>natural().reverse().nullsLast();
		this.stringComparator = Ordering.from(String.CASE_INSENSITIVE_ORDER).reverse().nullsLast();
		// When one list is a prefix of the other, the shorter one comes first, so 2010 5 precedes
		// 2010 5 a.
		this.listComparator = Ordering.from(new NaturalCaseInsensitiveComparator()).lexicographical();
		this.romanNumberConverter = new RomanNumberConverter();
	}

	@Override
	public int compare(String left, String right) {
		return compareHandlingNulls(StringUtils.defaultIfBlank(left, null), StringUtils.defaultIfBlank(right, null));
	}


	private int compareHandlingNulls(String left, String right) {
		int result;
		if (Objects.equal(left, right)) {
			result = 0;
		} else if (atLeastOneIsNull(left, right)) {
			result = stringComparator.compare(left, right);
		} else {
			List<Comparable<?>> leftComparables = splitIntoComparables(left);
			List<Comparable<?>> rightComparables = splitIntoComparables(right);
			logger.trace("Comparable lists: {} {}", leftComparables, rightComparables);
			// Example: 2010/12 and 2010/3 become [2010, 12] and [2010, 3]. Every position holds
			// Integers, and the reversed order puts 2010/12 first.
			result = comparablesAreCompatible(leftComparables, rightComparables)
					? listComparator.compare(leftComparables, rightComparables)
					: stringComparator.compare(left, right);
		}
		logger.trace("left: {}, right: {}, result: {}", new Object[] {left, right, result});
		return result;
	}


	private boolean atLeastOneIsNull(String left, String right) {
		return left == null || right == null;
	}


	/**
	 * Classes are checked only up to the shorter length. This keeps the element comparator from
	 * meeting an Integer against a String, which natural ordering cannot compare.
	 */
	private boolean comparablesAreCompatible(List<Comparable<?>> leftComparables, List<Comparable<?>> rightComparables) {
		int size = Math.min(leftComparables.size(), rightComparables.size());
		for (int i = 0; i < size; i++) {
			if (!haveSameClass(leftComparables.get(i), rightComparables.get(i))) {
				logger.debug("Comparables not compatible: [{}] [{}]", leftComparables.get(i), rightComparables.get(i));
				return false;
			}
		}
		return true;
	}


	private boolean haveSameClass(Object left, Object right) {
		return left.getClass().equals(right.getClass());
	}


	private List<Comparable<?>> splitIntoComparables(String input) {
		logger.trace("INPUT: {}", input);
		String[] words = splitIntoWords(input);
		List<String> parts = splitIntoDigitsAndNonDigits(words);
		List<Comparable<?>> result = Lists.newArrayList();
		for (String item : parts) {
			logger.trace("#in: {}", item);
			Comparable<?> comparable = convertToComparable(item);
			if (comparable != null) {
				logger.trace("#out: {}", comparable);
				result.add(comparable);
			}
		}
		return result;
	}


	private List<String> splitIntoDigitsAndNonDigits(String[] words) {
		List<String> result = Lists.newArrayList();
		for (String word : words) {
			// Splits at each boundary between a digit and a non-digit, so vol3a becomes vol, 3 and
			// a.
			String[] digitLettersSequence = word.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
			Collections.addAll(result, digitLettersSequence);
		}
		return result;
	}


	private String[] splitIntoWords(String input) {
		// Runs of non-word characters and underscores become single spaces, so 2010/5-6 yields
		// 2010, 5 and 6. With Java's default classes, letters outside ASCII also act as
		// separators.
		String normalized = input.replaceAll("([\\W]|_)+", " ").trim();
		return StringUtils.split(normalized, ' ');
	}


	/**
	 * Tries an integer, then the Roman converter, and otherwise keeps the text, so a non-null
	 * token never yields null.
	 */
	private Comparable<?> convertToComparable(String s) {
		Comparable<?> result = parseNumber(s);
		if (result == null) {
			result = parseRomanNumber(s);
			if (result == null) {
				result = s;
			}
		}
		return result;
	}


	private Integer parseNumber(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}


	/**
	 * Any exception from the converter leaves the token to be kept as text.
	 */
	private Integer parseRomanNumber(String s) {
		try {
			return romanNumberConverter.convertRomanNumber(s);
		} catch (Exception e) {
			return null;
		}
	}

	
	private class NaturalCaseInsensitiveComparator implements Comparator<Comparable<?>> {
	
		@Override
		public int compare(Comparable<?> left, Comparable<?> right) {
			// Two Strings, or a null with a String, use the reversed case-insensitive order.
			// Everything else uses the reversed natural order.
			return bothStrings(left, right) ? compareStrings(left, right) : compareNonStrings(left, right);
		}
	
		
		private int compareStrings(Comparable<?> left, Comparable<?> right) {
			return stringComparator.compare((String) left, (String) right);
		}
	
	
		private int compareNonStrings(Comparable<?> left, Comparable<?> right) {
			return genericComparator.compare(left, right);
		}
	
	
		private boolean bothStrings(Object left, Object right) {
			return stringOrNull(left) && stringOrNull(right);
		}
	
	
		private boolean stringOrNull(Object left) {
			return (left == null) || (left instanceof String);
		}
	}
}

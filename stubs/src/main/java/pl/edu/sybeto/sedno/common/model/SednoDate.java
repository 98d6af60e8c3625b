package pl.edu.sybeto.sedno.common.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's platform class, written from its callers: a date known to the year, the month or
 * the day. The text form is yyyy, yyyy-MM or yyyy-MM-dd; {@link #parse(String)} reads what {@link #toString()}
 * writes.
 */
public class SednoDate {

    private static final Pattern FORMAT = Pattern.compile("(\\d{1,4})(?:-(\\d{1,2})(?:-(\\d{1,2}))?)?");

    private final int year;
    private final int month;
    private final int day;
    private final DatePrecision precision;

    public SednoDate(int year) {
        this(year, 0, 0, DatePrecision.YEAR);
    }

    public SednoDate(int year, int month) {
        this(year, month, 0, DatePrecision.YEAR_MONTH);
    }

    public SednoDate(int year, int month, int day) {
        this(year, month, day, DatePrecision.YEAR_MONTH_DAY);
    }

    private SednoDate(int year, int month, int day, DatePrecision precision) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.precision = precision;
    }

    /**
     * @throws IllegalArgumentException when the text is not yyyy, yyyy-MM or yyyy-MM-dd
     */
    public static SednoDate parse(String text) {
        Matcher m = FORMAT.matcher(text.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("not a date (yyyy, yyyy-MM or yyyy-MM-dd): [" + text + "]");
        }
        int year = Integer.parseInt(m.group(1));
        if (m.group(2) == null) {
            return new SednoDate(year);
        }
        if (m.group(3) == null) {
            return new SednoDate(year, Integer.parseInt(m.group(2)));
        }
        return new SednoDate(year, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public DatePrecision getPrecision() {
        return precision;
    }

    @Override
    public String toString() {
        switch (precision) {
        case YEAR:
            return String.format("%04d", year);
        case YEAR_MONTH:
            return String.format("%04d-%02d", year, month);
        default:
            return String.format("%04d-%02d-%02d", year, month, day);
        }
    }
}

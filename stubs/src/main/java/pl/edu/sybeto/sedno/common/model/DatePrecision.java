package pl.edu.sybeto.sedno.common.model;

/**
 * Stand-in for the maker's platform class, written from its callers: how much of a {@link SednoDate} is known.
 */
public enum DatePrecision {
    YEAR, YEAR_MONTH, YEAR_MONTH_DAY
}

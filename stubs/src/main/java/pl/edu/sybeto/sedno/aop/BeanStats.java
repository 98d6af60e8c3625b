package pl.edu.sybeto.sedno.aop;

import java.util.Locale;

/**
 * Stand-in for the maker's platform class, written from its callers: durations for log lines.
 */
public class BeanStats {

    /**
     * "850 ms" below a second, else seconds with the given number of decimals, e.g. "12.4 s".
     */
    public static String formatMillisPretty(long millis, int decimals) {
        if (millis < 1000) {
            return millis + " ms";
        }
        return String.format(Locale.ROOT, "%." + decimals + "f s", millis / 1000.0);
    }
}

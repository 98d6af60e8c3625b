/*
 * Sorts language dictionary entries by their ord value first and, only on ties, by their label in
 * the given locale, compared with that locale's Collator so labels follow local alphabet rules
 * rather than raw char codes.
 */
package pl.edu.sybeto.pci.domain.comparator;

import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Ordering;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import pl.edu.sybeto.pci.domain.model.dict.LanguageDict;

public class LanguageComparator implements Comparator<LanguageDict> {
    private Locale locale = null;

    public LanguageComparator(Locale locale) {
        this.locale = locale;
    }

    @Override
    public int compare(LanguageDict language, LanguageDict language2) {
        // A null locale is accepted by the constructor and fails only here, on the first
        // comparison.
        Preconditions.checkNotNull(locale, "locale expected");

        return ComparisonChain.start()
        .compare(language.getOrd(), language2.getOrd())
        .compare(language.getLabel(locale), language2.getLabel(locale), Ordering.from(Collator.getInstance(locale))).result();
    }
}

/*
 * Sorts a string list in place with a Collator for the locale bound to the current thread by
 * Spring, so the order follows that language's alphabet.
 */
package pl.edu.sybeto.pci.web.user.common;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class LocaleSensitiveStringSorter{

    public void sort(List<String> list) {
        final Locale locale = LocaleContextHolder.getLocale();
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(list, collator);
    }
}

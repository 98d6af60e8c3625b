/*
 * Splits a block of pasted references into one trimmed entry per line and drops blank lines. Null
 * or empty input yields an empty list.
 */
package pl.edu.sybeto.pci.web.user.action.article;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ManyReferencesSplitter {
    
    static String referencesDelimiter = "\n";
 
    public static List<String> splitManyReferences(String rawReferences) {
        return splitInternal(rawReferences);
    }

    private static List<String> splitInternal(String rawReferences) {
        String[] references;
        List<String> refsNoEmpty = Lists.newArrayList();
        
        if (StringUtils.isEmpty(rawReferences) == true) {
            return refsNoEmpty;
        }
        // StringUtils.split merges adjacent delimiters. Example: "a\r\n\nb" gives "a\r" and "b",
        // and trim then removes the carriage return.
        references = StringUtils.split(rawReferences, referencesDelimiter);
        
        for (String ref : references) {
            if (StringUtils.isNotBlank(ref)) {
                refsNoEmpty.add(ref.trim());
            }
        }
        return refsNoEmpty;
    }

}

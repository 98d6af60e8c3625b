/*
 * Orders articles within an issue by the first run of digits in their page range, so 9-12 comes
 * before 101-110. It falls back to plain string order when either range has no digits.
 */
package pl.edu.sybeto.pci.domain.comparator;

import com.google.common.base.Preconditions;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.Article;

/**
 * Compares articles inside numbers.
 * 
 */
public class ArticleInIssueComparator implements Comparator<Article>   {

    @Override
    public int compare(Article article1, Article article2) {
        // Null articles are rejected with IllegalArgumentException. A null page range becomes an
        // empty string, which has no digits and so is compared as a string.
        Preconditions.checkArgument(article1 != null);
        Preconditions.checkArgument(article2 != null);
        String page1 = StringUtils.defaultString(article1.getPagesFromTo());
        String page2 = StringUtils.defaultString(article2.getPagesFromTo());
        String firstNumPattern = "\\d+";
        Pattern p = Pattern.compile(firstNumPattern);
        Matcher m1 = p.matcher(page1);
        Matcher m2 = p.matcher(page2);
        if (m1.find() && m2.find()) {
            return Integer.valueOf(m1.group()).compareTo(Integer.valueOf(m2.group()));
        } else {
            // String comparison as secondary option
            return page1.compareTo(page2);
        }
    }
}

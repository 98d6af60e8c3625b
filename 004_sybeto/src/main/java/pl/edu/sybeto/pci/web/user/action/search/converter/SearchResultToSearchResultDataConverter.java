/*
 * Turns a full-text search hit into a view object for the results page, choosing the subclass by
 * the hit's DTYPE field. Article hits get their title, journal identifier, issue details and
 * contributors copied from named index fields. Journal hits get ISSN, eISSN and publisher on top
 * of whatever the JournalSearchResultData constructor reads from the hit itself. Hits of any other
 * DTYPE are logged and yield null, so callers must handle a null result.
 */
package pl.edu.sybeto.pci.web.user.action.search.converter;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.services.search.SearchResult;
import pl.edu.sybeto.pci.web.user.action.search.data.ArticleSearchResultData;
import pl.edu.sybeto.pci.web.user.action.search.data.JournalSearchResultData;
import pl.edu.sybeto.pci.web.user.action.search.data.SearchResultData;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.ResultField;

public class SearchResultToSearchResultDataConverter implements Converter<SearchResult, SearchResultData> {

    Logger logger = LoggerFactory.getLogger(SearchResultToSearchResultDataConverter.class);

	@Override
	public SearchResultData convert(SearchResult source) {

        // DTYPE is compared with the simple class name, for example "Article". StringUtils.equals
        // is null-safe, so a hit without DTYPE matches neither branch and ends at the error log.
        if (StringUtils.equals(source.safeGetFirstFieldValue("DTYPE"), Article.class.getSimpleName())) {
            ArticleSearchResultData result = new ArticleSearchResultData(source.getDocId(),
                    source.safeGetFirstFieldValue("ARTICLE_TITLE"),
                    source.safeGetFirstFieldValue("ARTICLE_JOURNAL_PBNID"));

            result.setJournalTitle(source.safeGetFirstFieldValue("ARTICLE__JOURNAL_TITLE"));
            result.setJournalIssueYear(source.safeGetFirstFieldValue("ARTICLE_JOURNAL_ISSUE_YEAR"));
            result.setJournalIssueVolume(source.safeGetFirstFieldValue("ARTICLE_JOURNAL_ISSUE_VOLUME"));
            result.setJournalIssueNumber(source.safeGetFirstFieldValue("ARTICLE_JOURNAL_ISSUE_NUMBER"));
            ResultField contributors = source.getFieldByName("ARTICLE_CONTRIBUTORS");
            // Contributors are set only when the field exists and holds at least one value;
            // otherwise the result keeps its contributors list null rather than empty.
            if (contributors != null && contributors.getValues().length > 0) {
                result.setContributors(contributors.getValues());
            }
            return result;
        }

        if (StringUtils.equals(source.safeGetFirstFieldValue("DTYPE"), Journal.class.getSimpleName())) {
            JournalSearchResultData result = new JournalSearchResultData(source);
            result.setIssn(source.safeGetFirstFieldValue("JOURNAL_ISSN"));
            result.setEissn(source.safeGetFirstFieldValue("JOURNAL_ESSN"));
            result.setPublisher(source.safeGetFirstFieldValue("JOURNAL_PUBLISHER"));
            return result;
        }

        logger.error("Dtype: " + source.safeGetFirstFieldValue("DTYPE") + " id: " + source.getDocId());

        return null;
	}

}

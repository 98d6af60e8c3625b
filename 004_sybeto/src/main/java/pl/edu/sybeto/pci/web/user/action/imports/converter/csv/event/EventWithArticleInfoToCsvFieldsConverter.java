/*
 * Turns the article info attached to an event into a nine-column CSV row that matches the header
 * fields below. An event without article info yields an empty array, which EventsToCsvStreamer
 * treats as no row. As a result, only article events appear in the file. Missing individual values
 * become empty strings rather than null.
 */
package pl.edu.sybeto.pci.web.user.action.imports.converter.csv.event;

import com.google.common.base.Strings;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;

@Component
public class EventWithArticleInfoToCsvFieldsConverter implements EventToCsvFieldsConverter {

    @Override
    public String[] convert(Event event) {
        // The cast assumes that the ARTICLE_INFO parameter, when present, is an EventArticleInfo.
        EventArticleInfo articleInfo = (EventArticleInfo) event.getParameter(EventParameter.ARTICLE_INFO);
        String[] result = new String[0];
        if (articleInfo != null) {
            result = createCsvFields(articleInfo);
        }
        return result;
    }

    @Override
    public String[] getCsvHeaderFields() {
        // Column order must stay aligned with createCsvFields; the ISSUE column is filled from
        // getNumber.
        return new String[]{
                "JOURNAL TITLE", "YEAR", "VOLUME", "ISSUE", "PAGES", "ARTICLE TITLE", "FIRST AUTHOR", "SOURCE ID", "POLINDEX ID"
        };
    }

    /**
     * A null from any getter becomes an empty cell, so the row always has exactly nine entries.
     */
    private String[] createCsvFields(EventArticleInfo articleInfo) {
        return new String[] {
                Strings.nullToEmpty(articleInfo.getJournalTitle()),
                Strings.nullToEmpty(articleInfo.getYear()),
                Strings.nullToEmpty(articleInfo.getVolume()),
                Strings.nullToEmpty(articleInfo.getNumber()),
                Strings.nullToEmpty(articleInfo.getPagesFromTo()),
                Strings.nullToEmpty(articleInfo.getTitle()),
                Strings.nullToEmpty(articleInfo.getFirstAuthor()),
                Strings.nullToEmpty(articleInfo.getSourceId()),
                Strings.nullToEmpty(articleInfo.getArticleId()),
        };
    }

}

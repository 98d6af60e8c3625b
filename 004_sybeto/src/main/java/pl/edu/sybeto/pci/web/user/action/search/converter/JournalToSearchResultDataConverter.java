/*
 * Copies a journal domain object into a journal search result. Id, title and PBN id go through the
 * constructor, which fixes the result type as journal. ISSN, eISSN, publisher name and the
 * approved flag are set afterwards.
 */
package pl.edu.sybeto.pci.web.user.action.search.converter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.converter.Converter;

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.web.user.action.search.data.JournalSearchResultData;
import pl.edu.sybeto.pci.web.user.action.search.data.SearchResultData;

/**
 * Convert {@link Journal} object to {@link JournalSearchResultData}.
 *
 */
public class JournalToSearchResultDataConverter implements Converter<Journal, SearchResultData> {

    Logger logger = LoggerFactory.getLogger(JournalToSearchResultDataConverter.class);
    
    @Override
    public SearchResultData convert(Journal source) {
        // The three count fields are not set here, so they stay at zero.
        JournalSearchResultData result = new JournalSearchResultData(source.getId(), source.getTitle(), source.getPbnId()); 
        
        result.setIssn(source.getIssn());
        result.setEissn(source.getEissn());
        result.setPublisher(source.getPublisherName());
        result.setApproved(source.isApproved());
        
        return result;
    }

}

/*
 * Turns a domain Event into a flat EventVO for display. convert copies the identifiers, resource
 * and severity name, and resolves a localized message through the MessageSource for the current
 * locale. Only when the event carries article info does it fill the article columns, where the
 * article id may stand in for a blank internal id.
 */
package pl.edu.sybeto.pci.web.user.action.imports.viewobject;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.event.params.EventArticleInfo;

@Component
public class EventToEventVOConverter {

    @Autowired
    private MessageSource messageSource;
    public EventVO convert(Event event) {
        Preconditions.checkNotNull(event);
        EventVO eventVO = new EventVO();
        eventVO.setMessage(eventMessage(event));
        // Parameters are cast straight to String or EventArticleInfo, so each parameter must hold
        // that type or be absent.
        eventVO.setSourceId((String) event.getParameter(EventParameter.EXTERNAL_ID));
        eventVO.setPolindexId((String) event.getParameter(EventParameter.INTERNAL_ID));
        eventVO.setSeverity(event.getCode().getSeverity().name());
        eventVO.setResource((String) event.getParameter(EventParameter.RESOURCE));
        EventArticleInfo articleInfo = (EventArticleInfo) event.getParameter(EventParameter.ARTICLE_INFO);
        convertArticleInfo(articleInfo, eventVO);
        return eventVO;
    }

    /**
     * The key is "event." followed by the code's enum name, and the event's message parameter
     * values fill the message placeholders in order.
     */
    private String eventMessage(Event event) {
        return messageSource.getMessage("event." + event.getCode().name(), event.getMessageParamValues().toArray(),
                LocaleContextHolder.getLocale());
    }

    private void convertArticleInfo(EventArticleInfo articleInfo, EventVO eventVO) {
        if (articleInfo != null) {
            eventVO.setArticleDescription(articleDescription(articleInfo));
            convertArticleSimpleFields(articleInfo, eventVO);
        }
    }

    private void convertArticleSimpleFields(EventArticleInfo articleInfo, EventVO eventVO) {
        // The internal id parameter wins; the article id is used only when that parameter is null,
        // empty or whitespace.
        String polindexId = StringUtils.isBlank(eventVO.getPolindexId()) ? articleInfo.getArticleId()
                : eventVO.getPolindexId();
        eventVO.setPolindexId(polindexId);
        eventVO.setJournalTitle(Strings.nullToEmpty(articleInfo.getJournalTitle()));
        eventVO.setFirstAuthor(Strings.nullToEmpty(articleInfo.getFirstAuthor()));
        eventVO.setPbnId(getPbnId(articleInfo));
    }

    /**
     * Yields the journal PBN id, or an empty string when it is absent; if it is absent but the
     * article title is not blank, "--" is returned instead.
     */
    private String getPbnId(EventArticleInfo articleInfo) {
        String pbnId = Strings.nullToEmpty(articleInfo.getJournalPbnId());
        final boolean emptyPbnId = StringUtils.isEmpty(pbnId);
        final boolean notBlankJournalTitle = StringUtils.isNotBlank(articleInfo.getTitle());
        if (emptyPbnId && notBlankJournalTitle) {
            pbnId = "--";
        }
        return pbnId;
    }

    /**
     * Empty strings become null so the joiner skips them: year "2010", empty volume, number "3"
     * and pages "12-15" give "2010, 3, 12-15".
     */
    private String articleDescription(EventArticleInfo articleInfo) {
        Joiner joiner = Joiner.on(", ").skipNulls();
        return joiner.join(Strings.emptyToNull(articleInfo.getYear()), Strings.emptyToNull(articleInfo.getVolume()),
                Strings.emptyToNull(articleInfo.getNumber()), Strings.emptyToNull(articleInfo.getPagesFromTo()));
    }

}

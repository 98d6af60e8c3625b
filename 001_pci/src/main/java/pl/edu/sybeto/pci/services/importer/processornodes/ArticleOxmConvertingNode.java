package pl.edu.sybeto.pci.services.importer.processornodes;

import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.domain.converter.oxm.ArticleFromOXMConversionResult;
import pl.edu.sybeto.pci.domain.converter.oxm.ArticleOXMToArticleConverter;
import pl.edu.sybeto.pci.domain.converter.oxm.OxmConversionException;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.services.importer.InboundArticle;
import pl.edu.sybeto.pci.services.importer.pciformat.PciInboundArticle;

/**
 * This node is used during the PCI format-based article import. It accepts a
 * {@link pl.edu.sybeto.pci.services.importer.pciformat.PciInboundArticle} instance and converts the article OXM it carries
 * to an {@link Article} instance assigned to the resolved journal issue.
 * <br/>
 * If the conversion leaves dangling institutions, an event is saved, so that the administrator may want to manually
 * review the article and fill in the missing informations.
 */
public class ArticleOxmConvertingNode extends AbstractImportProcessor<PciInboundArticle, InboundArticle> {

    @Autowired
    private ArticleOXMToArticleConverter converter;

    @Override
    protected InboundArticle doProcess(PciInboundArticle item) {

        // Both are needed: the journal is passed to the converter and the issue is assigned to the
        // resulting article.
        importPrecondition.expectResolvedJournal(item);
        importPrecondition.expectResolvedIssue(item);

        try {
            ArticleFromOXMConversionResult conversionResult = converter.convert(item.getArticleOXM(), item.getResolvedJournal());
            reportConversionEvents(item, conversionResult);
            Article article = conversionResult.getResultingArticle();
            article.setJournalIssue(item.getResolvedJournalIssue());
            item.setArticle(article);
            return item;
        } catch (OxmConversionException e) {
            // Conversion failures keep the converter's own event code and parameters instead of
            // falling into the generic unexpected-error event.
            throw exceptionFactory
                    .forCode(e.getEventCode())
                    .withInfoFor(item)
                    .withParams(e.getParams())
                    .build();
        }
    }
    
    /**
     * Dangling institutions only produce a saved warning event. The article still continues
     * through the import.
     */
    private void reportConversionEvents(InboundArticle item, ArticleFromOXMConversionResult conversionResult) {
        
        if (conversionResult.hasDanglingInstitutions()) {
            Event event = importEventFactory.createEvent(EventCode.PCI_IMPORT_EXTRA_INSTITUTIONS);
            // This event is saved directly rather than thrown, so process never enriches it and
            // the article info must be set here.
            event.setParameter(EventParameter.ARTICLE_INFO, item.getArticleInfo());
        	eventRepository.save(event);
        }
    }
}

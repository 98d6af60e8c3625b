/*
 * Sends any hierarchic entity to the converter for its concrete type by double dispatch. convert
 * calls entity.accept(this), the entity calls back the visit overload that matches its own class,
 * and that overload delegates to the injected journal, issue or article converter. Supporting a
 * new entity type needs a new visit overload here and a converter for that type.
 */
package pl.edu.sybeto.pci.services.indexer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.EntityVisitor;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.synat.api.services.index.fulltext.document.FulltextIndexDocument;

@Component
public class GenericEntityToIndexDocConverter implements EntityVisitor<FulltextIndexDocument> {

    @Autowired
    private JournalToIndexDocConverter journalConverter;
    
    @Autowired
    private JournalIssueToIndexDocConverter journalIssueConverter;
    
    @Autowired
    private ArticleToIndexDocConverter articleConverter;
    
    /**
     * Converts an entity to index doc.
     */
    public FulltextIndexDocument convert(HierarchicEntity entity) {
        // The entity chooses the visit overload, so callers holding only a HierarchicEntity need
        // no casts or instanceof checks.
        return entity.accept(this);
    }

    @Override
    public FulltextIndexDocument visit(Journal journal) {
        return journalConverter.convert(journal);
    }

    @Override
    public FulltextIndexDocument visit(JournalIssue issue) {
        return journalIssueConverter.convert(issue);
    }

    @Override
    public FulltextIndexDocument visit(Article article) {
        return articleConverter.convert(article);
    }
    
}

/*
 * Builds the tag list stored with a journal, issue or article. tagsFor on a HierarchicEntity
 * dispatches through the entity's accept to the matching visit method, which calls the
 * type-specific tagsFor overload. Each list starts from commonTags, a new empty mutable list, and
 * then gains reference, identity and descriptive properties for that entity type.
 */
package pl.edu.sybeto.pci.repository.entity.store.tag;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.common.store.model.Tag;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.EntityVisitor;
import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

@Component
public class TagUtils implements EntityVisitor<List<Tag>> {

    /**
     * Java overload resolution picks this only when the static type is HierarchicEntity; with a
     * Journal, JournalIssue or Article, the specific overload is called directly.
     */
    public List<Tag> tagsFor(HierarchicEntity entity) {
        return entity.accept(this);
    }
    
    @Override
    public List<Tag> visit(Journal journal) {
        // Resolves to tagsFor(Journal), the most specific overload, so control does not loop back
        // into accept.
        return tagsFor(journal);
    }

    @Override
    public List<Tag> visit(JournalIssue issue) {
        return tagsFor(issue);
    }

    @Override
    public List<Tag> visit(Article article) {
        return tagsFor(article);
    }

    private List<Tag> commonTags(Entity entity) {
        List<Tag> result = new ArrayList<>();
        return result;
    }
    
    public List<Tag> tagsFor(Article article) {
        
        // Guava throws IllegalStateException when the article has no issue or the issue has no
        // journal, since both are dereferenced for the reference tags.
        Preconditions.checkState(article.getJournalIssue() != null, "dangling article " + article);
        Preconditions.checkState(article.getJournalIssue().getJournal() != null, "dangling issue " + article.getJournalIssue());
        
        List<Tag> result = commonTags(article);
        
        result.add(PropertyNames.issueRef(article.getJournalIssue()));
        result.add(PropertyNames.journalRef(article.getJournalIssue().getJournal()));
        result.add(PropertyNames.draft(article.isDraft()));
        result.add(PropertyNames.sourceId(article.getSourceId()));
        // The bibliography marker is appended only when the reference list is non-empty.
        if (!article.getReferences().isEmpty()) {        
            result.add(PropertyNames.HAS_BIBLIOGRAPHY);
        }
        
        return result;
    }

    public List<Tag> tagsFor(JournalIssue issue) {
        List<Tag> result = commonTags(issue);

        // The issue's journal must be set, because journalRef reads its id.
        result.add(PropertyNames.journalRef(issue.getJournal()));
        result.add(PropertyNames.year(issue.getYear()));
        // A null volume or number becomes an empty string and surrounding spaces are trimmed, so "
        // 12 " is tagged as "12"; the year is passed through unchanged.
        result.add(PropertyNames.volume(StringUtils.defaultString(issue.getVolume()).trim()));
        result.add(PropertyNames.number(StringUtils.defaultString(issue.getNumber()).trim()));

        return result;
    }

    public List<Tag> tagsFor(Journal journal) {
        List<Tag> result = commonTags(journal);

        // Each identifier or title is tagged only when it is neither null nor empty, so a journal
        // carries from zero to four properties.
        if (StringUtils.isNotEmpty(journal.getPbnId())) {
            result.add(PropertyNames.pbnId(journal.getPbnId()));
        }
        
        if (StringUtils.isNotEmpty(journal.getIssn())) {
            result.add(PropertyNames.issn(journal.getIssn()));
        }
        
        if (StringUtils.isNotEmpty(journal.getEissn())) {
            result.add(PropertyNames.eIssn(journal.getEissn()));
        }
        
        if (StringUtils.isNotEmpty(journal.getTitle())) {
            result.add(PropertyNames.normalizedTitle(journal.getTitle()));
        }

        return result;
    }

}

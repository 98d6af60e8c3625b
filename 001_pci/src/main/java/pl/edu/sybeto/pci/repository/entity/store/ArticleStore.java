/*
 * Article store with dirty-flag support, plus marking an issue's articles dirty while updating
 * their derived fields.
 */
package pl.edu.sybeto.pci.repository.entity.store;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.JournalIssue;

public interface ArticleStore extends DirtyableEntityStore<Article, ArticleQuery> {

    public void markDirtyArticlesFromIssueAndUpdateDerivedFields(JournalIssue journalIssue);

}

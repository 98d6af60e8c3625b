/*
 * Finds the ids of the neighbours of an article within its issue, or of an issue within its
 * journal, so callers can step to the previous or next one. Each public method checks its
 * argument, loads the sibling list from a repository, and passes it to a shared generic helper
 * that builds the OrderInfo.
 */
package pl.edu.sybeto.pci.services.order;

import com.google.common.base.Preconditions;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Entity;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.util.ListIndex;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;

@Service
public class DefaultOrderInfoService implements OrderInfoService {

    @Autowired
    private ArticleRepository articleRepository;
    @Autowired
    private IssueRepository issueRepository;


    @Override
    public OrderInfo getArticleOrderInfoWithinIssue(Article article) {
        // Preconditions.checkArgument throws IllegalArgumentException when a check fails, so a
        // null article or issue never reaches the repository.
        Preconditions.checkArgument(article != null);
        Preconditions.checkArgument(article.getJournalIssue() != null);

        List<Article> articles = articleRepository.findByIssue(article.getJournalIssue());
        return orderInfo(article, articles);
    }

    @Override
    public OrderInfo getIssueOrderInfoWithinJournal(JournalIssue issue) {
        Preconditions.checkArgument(issue != null);
        Preconditions.checkArgument(issue.getJournal() != null);
        List<JournalIssue> issues = issueRepository.findByJournal(issue.getJournal());
        return orderInfo(issue, issues);
    }


    private <E extends Entity> OrderInfo orderInfo(E entity, List<E> entities) {
        // indexOf relies on the entity's equals, and the neighbour order is the order the
        // repository returned. An entity missing from the list gives index -1, and ListIndex
        // decides the outcome.
        int index = entities.indexOf(entity);

        Integer previousIdx = ListIndex.previousIndex(entities, index);
        String previous = previousIdx == null ? null : entities.get(previousIdx).getId();

        Integer nextIdx = ListIndex.nextIndex(entities, index);
        String next = nextIdx == null ? null : entities.get(nextIdx).getId();

        return new OrderInfo(previous, next);
    }
}

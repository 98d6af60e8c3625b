/*
 * Deletes one record by id. It checks the article, issue and journal repositories in that order
 * and removes the record from the first one that reports the id as existing.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArg;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;
import pl.edu.sybeto.pci.web.admin.console.api.DevelTool;

/**
 * Deletes specified article/issue/journal record from the repository
 *
 */
@Service
@DevelTool
public class DeleteRecordTool extends AbstractAdminToolWithArg {

    @Autowired
    private JournalRepository journalRepository;

    @Autowired
    private IssueRepository issueRepository;

    @Autowired
    private ArticleRepository articleRepository;

    @Override
    public String getName() {
        return "Deletes specified record from repository";
    }

    @Override
    public void execute(String id) throws AdminToolException {
        // StringUtils.isEmpty rejects null and the empty string, but an id made only of whitespace
        // passes on to the lookups.
        if (StringUtils.isEmpty(id)) {
            throw new AdminToolException("Record id must be specified");
        } else if (this.articleRepository.exists(id)) {
            Article article = this.articleRepository.getById(id);
            this.articleRepository.remove(article);
        } else if (this.issueRepository.exists(id)) {
            JournalIssue issue = this.issueRepository.getById(id, false);
            this.issueRepository.remove(issue);
        } else if (this.journalRepository.exists(id)) {
            Journal journal = this.journalRepository.getById(id, false);
            this.journalRepository.remove(journal);
        } else {
            // Reached when no repository knows the id; nothing is removed.
            throw new AdminToolException("Record with id '" + id + "' does not exist");
        }
    }

    @Override
    public String getArgDesc() {
        return "Id of record which will be deleted";
    }
}

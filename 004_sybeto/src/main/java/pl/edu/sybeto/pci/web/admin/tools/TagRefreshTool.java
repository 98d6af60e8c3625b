/*
 * Re-saves every journal, issue and article through its repository, one entity type after another,
 * and logs progress as it goes. Each refresh method opens a cursor over all records and saves each
 * one back as read. It drives a Counter that logs the total found, every hundredth record and a
 * closing line.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.common.store.api.Cursor;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.IssueRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;
import pl.edu.sybeto.pci.web.admin.console.api.DevelTool;

/**
 * This tool refreshes the tags of all the entities by saving every journal, issue and article again.
 */
@Service
@DevelTool
public class TagRefreshTool extends AbstractAdminTool {

	@Autowired
	private JournalRepository journalRepository;
	
	@Autowired
	private IssueRepository issueRepository;
	
	@Autowired
	private ArticleRepository articleRepository;
	
	@Autowired
	private SearchService searchService;	
	
	@Override
	public String getName() {
		return "Refreshes tags of all entity records in repository.";
	}

	@Override
	public void execute() {
		// Runs journals, then issues, then articles; an exception in one step stops the later
		// ones.
		refreshJournals();
		refreshIssues();
		refreshArticles();
	}

	private void refreshJournals() {
		logger.info("Refreshing tags of journals...");
		// try-with-resources closes the cursor even when a save throws.
		try (Cursor<Journal> journals = journalRepository.iterateAll()) {
			Counter counter = new Counter(journals.size(), "journals");
			for (Journal journal : journals) {
				journalRepository.save(journal);
				counter.tick();
			}
			counter.finished();
		}
	}

	private void refreshIssues() {
		logger.info("Refreshing tags of journal issues...");
		try (Cursor<JournalIssue> issues = issueRepository.iterateAll()) {
			Counter counter = new Counter(issues.size(), "journal issues");
			for (JournalIssue issue : issues) {
				issueRepository.save(issue);
				counter.tick();
			}
			counter.finished();
		}
	}
	
	private void refreshArticles() {
		logger.info("Refreshing tags of articles...");
		try (Cursor<Article> articles = articleRepository.iterateAll()) {
			Counter counter = new Counter(articles.size(), "articles");
			for (Article article : articles) {
				articleRepository.save(article);
				counter.tick();
			}
			counter.finished();
		}
	}
	
	/**
	 * Inner rather than static so it can use the enclosing tool's logger. For example, a total of
	 * 250 logs "Found 250", then lines at counts 100 and 200, then the finished line.
	 */
	private class Counter {
		private final int total;
		private final String entityLabel;
		private int count = 0;
		Counter(int total, String entityLabel) {
			this.total = total;
			this.entityLabel = entityLabel;
			logger.info("Found {} {}", total, entityLabel);
		}
		
		void tick() {
			count++;
			if (count % 100 == 0) {
				logger.info("{} {} processed...", count, entityLabel);
			}
		}
		
		void finished() {
			// Reports the size taken from the cursor at the start, not the number of ticks.
			logger.info("Tags of {} {} refreshed", total, entityLabel);
		}
	}
}

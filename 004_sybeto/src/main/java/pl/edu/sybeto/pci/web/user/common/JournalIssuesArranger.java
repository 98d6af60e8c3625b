/*
 * Prepares the data a journal page shows. A journal is loaded and the current user's write
 * permission on it is checked once. Each issue then gets a complete-article count and is filed
 * under its year in a sorted map, and three model attributes are stored. Users who may write get
 * counts from the article repository, including drafts. Others get cached search child counts, and
 * their outline map stays empty. The @Autowired fields are filled only when Spring manages the
 * instance.
 */
package pl.edu.sybeto.pci.web.user.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.collections.Factory;
import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.comparator.JournalIssuePathComparator;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.users.Permission;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.security.permission.PciPermissionManager;
import pl.edu.sybeto.pci.services.search.SearchService;
import pl.edu.sybeto.pci.services.search.counters.TreeCount;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;

public class JournalIssuesArranger {
	@Autowired
	private JournalRepository journalRepository;
	@Autowired
	private ArticleRepository articleRepository;

	@Autowired
	private PciPermissionManager permissionManager;
	
	@Autowired
	private SearchService searchService;

	/**
	 * Year keys of the grouped map are ordered by this comparator rather than by plain string
	 * order.
	 */
	private final Comparator<String> yearComparator = new JournalIssuePathComparator();

	/**
	 * These model attribute names are what the view reads, so renaming them requires changing the
	 * view too.
	 */
	private final static String ML_ISSUE_ARTICLES_COUNT_MAP = "issuesArticlesCount";
	private final static String ML_ISSUE_ARTICLE_OUTLINES_COUNT_MAP = "issuesArticleOutlinesCount";
	private final static String ML_ISSUES_GROUPED_BY_YEAR = "issuesGroupedByYear";

	/**
	 * Supplies a fresh empty list for each year key first requested from the lazy map; the raw
	 * cast is there because the commons-collections Factory is untyped.
	 */
	private final Factory listFactory = new Factory() {
		@SuppressWarnings({"unchecked", "rawtypes"})
		public Object create() {
			return (List) Lists.newArrayList();
		}
	};

	/*
	 * Loads the journal, groups its issues by publication year and puts into the model the year groups together with
	 * per-issue counts of complete articles and (for users allowed to edit) draft articles.
	 */
	public Journal groupByYearAndCountArticlesForIssues(String id, Model model) {
		Journal journal;
		try {
			journal = journalRepository.getById(id, true);
		} catch (ObjectNotFoundException e) {
			// Converts the store's lookup failure into the web layer's not-found exception,
			// keeping the id in the message.
			throw new ResourceNotFoundException("journal [" + id + "] not found");
		}
		Map<String, Integer> articleCounts = Maps.newHashMap();
		Map<String, Integer> articleOutlineCounts = Maps.newHashMap();
		// With the lazy map, get on an absent year creates and stores a list, so the add at the
		// end of the loop never meets null.
		SortedMap<String, List<JournalIssue>> grouped = MapUtils.lazySortedMap(Maps
				.<String, String, List<JournalIssue>> newTreeMap(yearComparator), listFactory);
		
		// Checked once for the whole journal, this decides the count source for every issue.
		boolean editionAllowed = permissionManager.hasPermission(journal, Permission.WRITE);
		
		for (JournalIssue issue : journal.getIssues()) {
			int completeArticles;
			if (editionAllowed) {
				completeArticles = articleRepository.countCompleteArticles(issue);
				int draftArticles = articleRepository.countDraftArticles(issue);
				// Draft counts are recorded only for editors; for other users the empty map is
				// still put into the model.
				articleOutlineCounts.put(issue.getId(), draftArticles);
			} else {
				TreeCount tc = searchService.getTreeCountsCached(issue);
				// For readers, the cached tree's child count stands in as the number of complete
				// articles.
				completeArticles = tc.getChildCount();
			}
			
			
			// Counts are keyed by issue id, so two issues sharing an id would keep only the last
			// count.
			articleCounts.put(issue.getId(), completeArticles);
			// For example, issues a and b from 2010 and c from 2011 give {"2010": [a, b], "2011":
			// [c]}; within a year, issues keep the order of journal.getIssues().
			grouped.get(String.valueOf(issue.getYear())).add(issue);
			
		}

		model.addAttribute(ML_ISSUE_ARTICLES_COUNT_MAP, articleCounts);
		model.addAttribute(ML_ISSUE_ARTICLE_OUTLINES_COUNT_MAP, articleOutlineCounts);
		model.addAttribute(ML_ISSUES_GROUPED_BY_YEAR, grouped);
		// The loaded journal is returned so the caller can use it without loading it again.
		return journal;
	}

}

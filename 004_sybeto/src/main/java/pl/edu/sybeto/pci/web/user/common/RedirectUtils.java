/*
 * Builds redirect views to the browse and citation report pages. Each URL is treated as relative
 * to the web application's context path, so "/browse/article/42" is served under that path.
 */
package pl.edu.sybeto.pci.web.user.common;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.RedirectView;

@Component
public class RedirectUtils {
	
	public RedirectView redirectViewToJournal(String id) {
		return redirectView("/browse/journal/" + id);
	}
	
	public RedirectView redirectViewToArticle(String id) {
		return redirectView("/browse/article/" + id);
	}
	
	public RedirectView redirectViewToJournalIssue(String id) {
		return redirectView("/browse/issue/" + id);
	}

	public RedirectView redirectViewToCitationTargetReport(String articleId, int citationIndex) {
		return redirectView("/citation/report/target/" + articleId + "/" + citationIndex);
	}

	public RedirectView redirectView(String url) {
		return new RedirectView(url, true);
	}
}

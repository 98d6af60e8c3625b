/*
 * Renders a modal listing a journal's issues for choosing one for an article. The arranger fills
 * the model with the issues grouped by year, with article counts, and returns the journal. The
 * journal's permissions are then set up in the model as well. Users with write permission get the
 * view; others receive a 401 response.
 */
package pl.edu.sybeto.pci.web.user.action.article;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.users.Permission;
import pl.edu.sybeto.pci.security.permission.EntityPermissions;
import pl.edu.sybeto.pci.web.user.common.JournalIssuesArranger;
import pl.edu.sybeto.pci.web.user.security.permission.PciWebPermissionManager;

@Controller
public class SelectJournalIssueModalController {
	
	// beans ---------------------------------------------------------------------
	
	@Autowired
	private JournalIssuesArranger journalIssuesArranger;

	@Autowired
	PciWebPermissionManager permissionManager;
	
	// request methods -----------------------------------------------------------
	
	@RequestMapping(value = "/article/selectJournalIssue/{journalId}", method=RequestMethod.GET)
	public String getArticleJorunalIssuesHandler(@PathVariable("journalId") String journalId, Model model, HttpServletResponse response) {

		// The model is filled before the permission check, so the journal is loaded even when the
		// request is then refused.
		Journal journal = journalIssuesArranger.groupByYearAndCountArticlesForIssues(journalId, model);
		
		EntityPermissions permissions = permissionManager.setupPermissions(journal, model);
		
		// Only the WRITE permission is checked; read access alone is not enough to get the modal.
		if (permissions.hasPermission(Permission.WRITE) == false) {
			// allow to call ajax 
		        response.setContentType("application/json");   
		        response.setCharacterEncoding("UTF-8");
		        response.setStatus(org.apache.commons.httpclient.HttpStatus.SC_UNAUTHORIZED);
		        return null;
		}

		return "/article/selectJournalIssue";
	}
}

/*
 * AJAX endpoint that records an error report by the current user against a stored citation and
 * answers with the JSON string "ok". The reporter's full name is stored in the notification that
 * CitationVO later exposes as the error author.
 */
package pl.edu.sybeto.pci.web.user.action.citations;

import com.google.gson.Gson;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.pci.domain.model.citations.CitationNotification;
import pl.edu.sybeto.pci.repository.CitationsRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;

@Controller
public class ReportCitationErrorAjaxController {
	
	private static final Logger logger = LoggerFactory.getLogger(ReportCitationErrorAjaxController.class);
	
	@Autowired
	private UserContextHolder userContextHolder;
	
	@Autowired
	private CitationsRepository citationRepository;

	@RequestMapping(value = "/citation/reportError", method = RequestMethod.POST)
	public void parseManyReferencse(@RequestParam("citationId") String citationId,
			   					    HttpServletResponse response) throws IOException {
		
		// Headers are set before the body is written, so the reply goes out as UTF-8 JSON.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		
		
		// Requires a logged-in user, because the reporter's full name is read from the current
		// user in the security context.
		CitationNotification error = 
				CitationNotification.error(userContextHolder.getCurrentUser().getFullName());
		
		// The notification is attached by citation id; the id is passed to the repository without
		// a separate lookup here.
		citationRepository.addErrorToCitation(error, citationId);
		
		logger.info("Reported error for citation id '{}'", citationId);
		
		Gson gson = new Gson();
		// Gson writes a JSON string literal, so the body is the quoted text "ok", not a JSON
		// object.
		String jsonString = gson.toJson("ok");
		response.getWriter().print(jsonString);
		response.getWriter().close();
		response.setStatus(HttpServletResponse.SC_OK);
	}
}

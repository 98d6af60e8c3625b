/*
 * Maps fixed GET URLs straight to view names without touching the model. Several home-page aliases
 * share one handler, and the not-found path returns a view of the same name.
 */
package pl.edu.sybeto.pci.web.user.controller;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.web.user.constants.ViewConstants;

/**
 * Controller to map simple views.
 */
@Controller
public class SimpleViewAnnotationController {
	/**
	 * The root path, /pci, the dashboard constant and /index.html all render the home-page view.
	 */
	@RequestMapping(value = {"/", "/pci", ViewConstants.DASHBOARD, "/index.html"}, method = RequestMethod.GET)
	public String handleHomePageView(Model model, HttpServletRequest request) {
		return ViewConstants.HOMEPAGE;
	}
    
    /**
     * The request path constant is also the view name that gets returned.
     */
    @RequestMapping(value = ViewConstants.ERROR_PAGE_NOT_FOUND, method = RequestMethod.GET)
    public String handlePageNotFoundView(Model model, HttpServletRequest request) {
        return ViewConstants.ERROR_PAGE_NOT_FOUND;
    }
}

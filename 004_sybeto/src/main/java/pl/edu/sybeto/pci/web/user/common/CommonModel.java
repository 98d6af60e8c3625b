/*
 * Adds the attributes shared by all pages to a ModelAndView: login preferences for anonymous
 * visitors, the timestamp pattern and current year, the request locale and the current user.
 * putCommonModel is the single entry point. preferLocalLogin lets a handler set the login system
 * to PCI; if that happens before putCommonModel, putLoginPrefs leaves the login attributes alone.
 */
package pl.edu.sybeto.pci.web.user.common;

import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;

import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.sedno.common.util.DateUtil;

@Service
public class CommonModel {
	
	public static final String USER_LOCALE_MODEL_ATTRIBUTE = "user_locale";
	public static final String TIMESTAMP_FORMAT_MODEL_ATTRIBUTE = "timestamp_format";
	/**
	 * Pattern text handed to views as is; it gives day, month, year and 24-hour time.
	 */
	public static final String TIMESTAMP_FORMAT_PL = "dd.MM.yyyy HH:mm:ss";
	public static final String CURRENT_YEAR_ATTRIBUTE = "current_year";
	
	public static final String LOGIN_COOKIE_NAME = "pci_login";
	public static final String LOGIN_MODEL_ATTRIBUTE = "pci_login";
	
	public static final String AUTH_PREF_COOKIE_NAME = "pci_auth_pref";
	public static final String AUTH_PREF_MODEL_ATTRIBUTE = "pci_auth_pref";
	public static final String AUTH_PROVIDER_REQUEST_PARAM = "auth_provider";
	public static final String PBN = "PBN";
	public static final String PCI = "PCI";
	
	public static final String CURRENT_USER_MODEL_ATTRIBUTE = "currentUser";
	
	@Autowired
	private UserContextHolder userContextHolder;
	
	public void putCommonModel(HttpServletRequest request, ModelAndView modelAndView) {
		putLoginPrefs(request, modelAndView);
		putDateInfo(modelAndView);
		putUserLocale(modelAndView);
		putCurrentUser(modelAndView);
	}
	
	private void putCurrentUser(ModelAndView modelAndView) {
		modelAndView.addObject(CURRENT_USER_MODEL_ATTRIBUTE, userContextHolder.getCurrentUser());
	}

	private void putUserLocale(ModelAndView modelAndView) {
		modelAndView.addObject(USER_LOCALE_MODEL_ATTRIBUTE, LocaleContextHolder.getLocale());
	}
	
	private void putDateInfo(ModelAndView modelAndView) {
		modelAndView.addObject(TIMESTAMP_FORMAT_MODEL_ATTRIBUTE, TIMESTAMP_FORMAT_PL);
		modelAndView.addObject(CURRENT_YEAR_ATTRIBUTE, String.valueOf(DateUtil.getYear(new Date())));
	}

    /**
     * Runs only for unauthenticated users whose model has no auth preference yet. If
     * preferLocalLogin already set PCI, neither the remembered login nor a request preference is
     * added.
     */
    private void putLoginPrefs(HttpServletRequest request, ModelAndView model) {
    	// jesli nie ma uzytkownika w sesji i nie ma preferencji co do systemu logowania
    	if (!userContextHolder.isAuthenticated() && !hasAttribute(model, AUTH_PREF_MODEL_ATTRIBUTE)) {
    		// sprawdzamy, czy domyslny login nie jest zapamietany w cookie
    		if (getCookie(request, LOGIN_COOKIE_NAME) != null && request.getParameter("login_error") == null) {
    			// The remembered login is withheld when the request carries a login_error
    			// parameter.
    			model.addObject(LOGIN_MODEL_ATTRIBUTE, getCookie(request, LOGIN_COOKIE_NAME));
    		}
    		// domyslnym systemem logowania jest PBN
    		String authPref = getAuthPrefFromRequest(request);
    		// Any non-blank auth_provider value is used as given; a missing or blank one, such as
    		// "auth_provider= ", falls back to PBN.
    		if (authPref == null) {
    			authPref = PBN;
    		}
    		model.addObject(AUTH_PREF_MODEL_ATTRIBUTE, authPref);
    	}
    }

	public static void preferLocalLogin(ModelAndView model) {
		model.addObject(AUTH_PREF_MODEL_ATTRIBUTE, PCI);
	}

	private boolean hasAttribute(ModelAndView model, String attributeName) {
		return model.getModel().containsKey(attributeName);
	}

	private String getAuthPrefFromRequest(HttpServletRequest request) {
		String authPref = request.getParameter(AUTH_PROVIDER_REQUEST_PARAM);
		if (StringUtils.isBlank(authPref)) {
			return null;
		} else {
			return authPref;
		}
	}
	
    /**
     * Returns the value of the first cookie with the given name, or null when the request has no
     * cookies or none of them matches.
     */
    protected String getCookie(HttpServletRequest request, String cookieName) {
    	if (request.getCookies() == null) {
    		return null;
    	}
    	for(Cookie c: request.getCookies()) {
    		if (cookieName.equals(c.getName())) {
    			return c.getValue();
    		}
    	}
    	return null;
    }

}

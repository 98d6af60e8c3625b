package pl.edu.sybeto.pci.web.user.security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;

import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;

/**
 * Authentication success handler for PCI. Redirects to restricted page or to
 * starting page of account if access to restricted page was not blocked.
 * <p/>
 * Adds the following cookies:
 * <ul>
 *  <li>pci_login - login of user
 *  <li>pci_auth_pref - type of authentication
 * </ul>
 */
public class PciAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication auth)
			throws IOException, ServletException {
		// Assumes every provider sets an AbstractPciUser as principal, as
		// createSuccessAuthentication does. Any other principal throws ClassCastException.
		AbstractPciUser userDetails = (AbstractPciUser) auth.getPrincipal();
		
		response.addCookie(new Cookie("pci_login", userDetails.getLogin()));
		
		// Authentication types other than these two add no pci_auth_pref cookie.
		switch (userDetails.getAuthenticationType()) {
		case LOCAL:
			response.addCookie(new Cookie("pci_auth_pref", "PCI"));
			break;
		case PBN:
			response.addCookie(new Cookie("pci_auth_pref", "PBN"));
			break;
		default:
		}
		// Cookies must be added before this call, because the redirect it performs commits the
		// response.
		super.onAuthenticationSuccess(request, response, auth);
	}
}

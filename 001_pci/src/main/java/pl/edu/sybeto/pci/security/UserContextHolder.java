package pl.edu.sybeto.pci.security;

import java.util.Arrays;
import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.PciAnonymousUser;
import pl.edu.sybeto.pci.domain.model.users.PciUser;
import pl.edu.sybeto.pci.domain.model.users.Role;
import pl.edu.sybeto.pci.domain.model.users.RoleName;

/**
 * 
 * Gets the current logged-in user, or anonymous user when user identity cannot be inferred from the Spring security
 * {@link SecurityContextHolder}.
 * 
 */
@Component
public class UserContextHolder {

	/**
	 * One shared anonymous instance stands in whenever no authenticated PCI principal is present,
	 * so getCurrentUser never returns null.
	 */
	private static final AbstractPciUser ANONYMOUS_USER = new PciAnonymousUser();

	/**
	 * Is the current user authenticated
	 */
	public boolean isAuthenticated() {
		return getCurrentUser().isAuthenticated();
	}

	/**
	 * Get the current logged-in user. If there isn't any logged-in user or the principal of authentication in not
	 * of type {@link AbstractPciUser} the anonymous user is returned.
	 * 
	 * @return the current logged-in user or an anonymous user
	 */
	public AbstractPciUser getCurrentUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		return pciUser(authentication);
	}

	public void setCurrentUser(AbstractPciUser user) {
		// Credentials are left null and the authorities are taken from the user itself, so user
		// must not be null. The token replaces the authentication in the current security context.
		PreAuthenticatedAuthenticationToken token = new PreAuthenticatedAuthenticationToken(user, null, user.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(token);
	}

	/**
	 * Set current user as operative PCI admin. The real current user (eg. read from server context) is returned
	 * so that it can be later restored using {@link #setCurrentUser(AbstractPciUser)}
	 * @return user read from server context
	 */
	public AbstractPciUser setLocalAdminAsCurrentUser() {
		// only pci administrator role assigned
		List<Role> adminRoles = Arrays.asList(new Role(RoleName.PCI_ADMIN));
		// Holds only the PCI_ADMIN role and uses the SYSTEM authentication type.
		AbstractPciUser admin = new PciUser("internal_process",  "internal", "process", adminRoles,
				AbstractPciUser.AuthenticationType.SYSTEM);
		// Read before the admin is installed. Swapping these two lines would return the admin
		// instead of the user to restore.
		AbstractPciUser current = getCurrentUser();
		setCurrentUser(admin);
		return current;
	}

	private AbstractPciUser pciUser(Authentication authentication) {
		// The cast cannot fail, because isAuthenticated returns true only for AbstractPciUser
		// principals.
		return isAuthenticated(authentication) ? (AbstractPciUser) authentication.getPrincipal() : ANONYMOUS_USER;
	}

	private boolean isAuthenticated(Authentication authentication) {
		// A principal of any other type, or a PCI user whose own isAuthenticated is false, counts
		// as anonymous.
		if (authentication != null && authentication.getPrincipal() instanceof AbstractPciUser) {
			AbstractPciUser pciUser = (AbstractPciUser) authentication.getPrincipal();
			return pciUser.isAuthenticated();
		}
		return false;
	}
}

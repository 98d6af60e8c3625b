/*
 * Authenticates a login and password against the local UserService and turns the returned User
 * into a PciUser marked as LOCAL. The base class rejects a blank login or password before the
 * service is called. Each role name of the User is looked up in the RoleName enum, and
 * createSuccessAuthentication then builds the authorized token.
 */
package pl.edu.sybeto.pci.web.user.security;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.pci.common.usercatalog.model.User;
import pl.edu.sybeto.pci.common.usercatalog.service.UserService;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.PciUser;
import pl.edu.sybeto.pci.domain.model.users.Role;
import pl.edu.sybeto.pci.domain.model.users.RoleName;

/**
 * PCI local authentication provider.
 * 
 *         Uses PCI local service to authenticate user. Maps PCI local User object to property
 *         {@link PciUser} object.
 * 
 */
public class PciLocalAuthenticationProvider extends AbstractAuthenticationProvider {

	private final static Logger logger = LoggerFactory.getLogger(PciLocalAuthenticationProvider.class);

	/**
	 * Filled by field injection for the no-argument constructor; the protected constructor lets a
	 * subclass or same-package code pass the service in directly.
	 */
	@Autowired
	private UserService userService;
	
	public PciLocalAuthenticationProvider() {

	}
	
	protected PciLocalAuthenticationProvider(UserService userService) {
		this.userService = userService;
	}

	/* (non-Javadoc)
	 * @see org.springframework.security.authentication.AuthenticationProvider#authenticate(org.springframework.security.core.Authentication) */
	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		String login = getLogin(authentication);
		String passwd = getPassword(authentication);
		logger.info("local authenticate(" + login + ", passwd: ******");

		// Unlike the PBN provider, the result is not checked here; the next line uses it directly
		// as the authenticated user.
		User user = userService.authenticate(login, passwd);
		AbstractPciUser userDetails = new PciUser(user.getLogin(), user.getFirstName(), user.getLastName(),
				extractRoles(user), AbstractPciUser.AuthenticationType.LOCAL);
		logger.info("user [" + userDetails.getLogin() + "] successfully authenticated, roles: "
				+ StringUtils.join(userDetails.getAuthorities(), " "));

		return createSuccessAuthentication(authentication, userDetails);
	}

	/**
	 * Extracts list of user's roles.
	 * 
	 * @param user
	 *            object containing user details
	 * @return collection of user's roles
	 */
	private List<Role> extractRoles(User user) {
		// The roles keep the order of user.getRoles(), and duplicate names give separate Role
		// entries.
		List<Role> result = Lists.newArrayList();

		for (String role : user.getRoles()) {
			// Enum valueOf is case-sensitive and throws IllegalArgumentException for any name that
			// is not a RoleName constant, so one unknown role string makes the whole login fail.
			result.add(new Role(RoleName.valueOf(role)));
		}
		return result;
	}
}

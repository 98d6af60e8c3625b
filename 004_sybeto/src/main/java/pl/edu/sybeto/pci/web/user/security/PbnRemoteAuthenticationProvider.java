/*
 * Authenticates a login and password against the remote PBN interface and, on success, wraps the
 * returned login, names and roles in a PciUser marked as PBN-authenticated. The inherited getLogin
 * and getPassword reject blank values with EmptyLoginOrPassword first, so the remote call only
 * ever sees non-blank input. A negative remote answer becomes a BadCredentialsException. A
 * positive one goes to createSuccessAuthentication, which keeps the original credentials and
 * request details.
 */
package pl.edu.sybeto.pci.web.user.security;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.PciUser;
import pl.edu.sybeto.pci.inter.pbn.AuthResponse;
import pl.edu.sybeto.pci.inter.pbn.PbnAuthInterface;

/**
 * PBN remote authentication provider.
 * <p/>
 *         Uses PBN call to authenticate user. Maps PBN User object to property {@link PciUser}
 *         object.
 */
public class PbnRemoteAuthenticationProvider extends AbstractAuthenticationProvider {

	private final static Logger logger = LoggerFactory.getLogger(PbnRemoteAuthenticationProvider.class);

	/**
	 * Filled by field injection when the no-argument constructor is used; the other constructor
	 * sets it directly.
	 */
	@Autowired
	private PbnAuthInterface pbnAuthInterface;

	public PbnRemoteAuthenticationProvider(PbnAuthInterface pbnAuthInterface) {
		this.pbnAuthInterface = pbnAuthInterface;
	}

	public PbnRemoteAuthenticationProvider() {
	}

	/* (non-Javadoc)
	 * @see org.springframework.security.authentication.AuthenticationProvider#authenticate(org.springframework.security.core.Authentication) */
	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {

		String login = getLogin(authentication);
		String passwd = getPassword(authentication);
		logger.info("PBN remote authenticate(" + login + ", passwd: ******");
		
		AuthResponse authResponse = pbnAuthInterface.authenticate(login, passwd, "pl");
		if (!authResponse.isAuthenticated()) {
			// The exception text is the message from the PBN response, not a local message code as
			// in EmptyLoginOrPassword.
			throw new BadCredentialsException(authResponse.getAuthExceptionMessage());
		}

		// The roles are taken from the response as they are, whereas the local provider builds
		// Role objects from role-name strings.
		AbstractPciUser userDetails = new PciUser(authResponse.getLogin(), authResponse.getFirstName(),
				authResponse.getLastName(), authResponse.getRoles(),AbstractPciUser.AuthenticationType.PBN);
		logger.info("user [" + userDetails.getLogin() + "] successfully authenticated, roles: "
				+ StringUtils.join(userDetails.getAuthorities(), " "));

		return createSuccessAuthentication(authentication, userDetails);
	}
}

package pl.edu.sybeto.pci.web.user.security;

import org.apache.commons.lang.StringUtils;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;

import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;

/**
 * 
 *         Abstract authentication provider. Defines "supports" method to simply check if class is
 *         assignable from UsernamePasswordAuthenticationToken. Defines createSuccessAuthentication
 *         method to simplify UsernamePasswordAuthenticationToken creation.
 * 
 */
public abstract class AbstractAuthenticationProvider implements AuthenticationProvider {

	/**
	 * Create SUCCESS authentication object.
	 * 
	 * @param authentication
	 *            initial authentication object holding data sent by user
	 * @param userDetails
	 *            user details object holding rights and user data
	 * @return new AUTHORIZED authentication object
	 */
	protected Authentication createSuccessAuthentication(Authentication authentication, AbstractPciUser userDetails) {
		// The principal is the resolved PCI user rather than the submitted login. Because
		// authorities are passed, this constructor yields a token already marked authenticated.
		// The credentials are carried over unchanged from the incoming token.
		UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(userDetails,
				authentication.getCredentials(), userDetails.getAuthorities());
		// Copies the request details from the incoming token so that code reading the result still
		// sees them.
		result.setDetails(authentication.getDetails());

		return result;
	}

	/**
	 * Retrieves password from authentication object. Throws appropriate exception if it is
	 * empty.
	 * 
	 * @param authentication
	 *            authentication object holding credentials supplied by user
	 * @return extracted password
	 * @throws EmptyLoginOrPassword
	 *             if password is empty
	 */
	protected String getPassword(Authentication authentication) {
		String passwd = authentication.getCredentials().toString();
		// Blank covers null, empty and whitespace-only, so a password of "   " is rejected as
		// well.
		if (StringUtils.isBlank(passwd)) {
			throw new EmptyLoginOrPassword();
		}
		return passwd;
	}

	/**
	 * Retrieves login from authentication object. Throws appropriate exception if it is
	 * empty.
	 * 
	 * @param authentication
	 *            authentication object holding credentials supplied by user
	 * @return extracted login
	 * @throws EmptyLoginOrPassword
	 *             if login is empty
	 */
	protected String getLogin(Authentication authentication) {
		String login = authentication.getName();
		if (StringUtils.isBlank(login)) {
			throw new EmptyLoginOrPassword();
		}
		return login;
	}

	/* (non-Javadoc)
	 * @see org.springframework.security.authentication.AuthenticationProvider#supports(java.lang.Class) */
	public boolean supports(Class<?> authentication) {
		// The check runs in this direction: it is true when the given class is a supertype of
		// UsernamePasswordAuthenticationToken. So Authentication.class is accepted, and a subclass
		// of the token is not.
		return authentication.isAssignableFrom(UsernamePasswordAuthenticationToken.class);
	}
}

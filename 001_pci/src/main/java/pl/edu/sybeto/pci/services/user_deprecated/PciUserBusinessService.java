/*
 * Manages portal user accounts in the synat user catalog: registration, activation, password reset
 * requests and changes, and profile reads and updates. Each entry point that takes a login first
 * turns it into a catalog identifier by adding the configured prefix, then loads the user in the
 * configured security domain; at registration the login is the user's email. Registration may flag
 * the account INACTIVE and ask the confirmable action service to send an activation request, and
 * activateUser later replaces the flags with ACTIVE. Passwords are stored as login-password
 * credentials that expire passwordValidity days after they are set. afterPropertiesSet requires
 * the catalog, domain and prefix to be set before use.
 */
package pl.edu.sybeto.pci.services.user_deprecated;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

import pl.edu.sybeto.pci.common.usercatalog.model.AccountNotActivatedException;
import pl.edu.sybeto.pci.model.user_deprecated.UserProfile;
import pl.edu.sybeto.pci.model.user_deprecated.UserProfileTransformer;
import pl.edu.sybeto.pci.services.user.exception_deprecated.UserAlreadyActivatedException;
import pl.edu.sybeto.synat.api.services.usercatalog.UserCatalog;
import pl.edu.sybeto.synat.api.services.usercatalog.credential.Credential;
import pl.edu.sybeto.synat.api.services.usercatalog.credential.Credential.STATUS;
import pl.edu.sybeto.synat.api.services.usercatalog.credential.LoginPasswordCredential;
import pl.edu.sybeto.synat.api.services.usercatalog.exception.CredentialNotFoundException;
import pl.edu.sybeto.synat.api.services.usercatalog.exception.DomainNotSupportedException;
import pl.edu.sybeto.synat.api.services.usercatalog.exception.InvalidCredentialException;
import pl.edu.sybeto.synat.api.services.usercatalog.exception.UserExistsException;
import pl.edu.sybeto.synat.api.services.usercatalog.exception.UserNotFoundException;
import pl.edu.sybeto.synat.api.services.usercatalog.model.User;
import pl.edu.sybeto.synat.api.services.usercatalog.model.UserData;
import pl.edu.sybeto.synat.api.services.usercatalog.model.UserData.UserDataParts;
import pl.edu.sybeto.synat.application.repository.exceptions.NotFoundException;
import pl.edu.sybeto.synat.common.ui.security.SessionManagerException;
import pl.edu.sybeto.synat.common.ui.user.actions.ConfirmableActionService;

@Deprecated
public class PciUserBusinessService implements UserBusinessService, InitializingBean {
	
	protected Logger logger = LoggerFactory.getLogger(PciUserBusinessService.class);

	/**
	 * Action names passed to the action service when registration or a password reset needs email
	 * confirmation.
	 */
	public static final String ACT_ACTIVATE_USER = "activateUser";
	
	public static final String ACT_REQUEST_PASSWORD_RESET = "requestPasswordReset";
	
	private ConfirmableActionService actionService;

	private UserCatalog userCatalog;
	
	/** Ilosc dni waznosci hasla */
	private int passwordValidity;
	/** Czy ma byc wysylany mail z linkiem aktywacyjnym */
	private boolean registrationConfirmation = true;

	/**
	 * Catalog domain used for every load and for new users; it is also named in the
	 * UserNotFoundException thrown here.
	 */
	private String securityDomain;
	
	/** credential login prefix. */
	private String loginPrefix;
	
	@Override
	public boolean userExists(String portalUserId) {
		// The id is prefixed first, so callers may pass either a bare login or one that already
		// carries the prefix.
		String identification = createUserIdFromLogin(portalUserId);
		UserData userData = userCatalog.loadUser(identification, securityDomain, new UserDataParts[]{UserDataParts.SAFE_SENSITIVE_DATA});
		return userData!=null;
	}

	@Override
	public void createUser(String name, String surname, String email, String password, Map<String, String> attributes) {

		try {

			// The email doubles as the login, so two registrations with the same email clash at
			// the existence check below.
			String login = email;
			String identification = createUserIdFromLogin(login);

			// check if user already exists

			UserData userData = userCatalog.loadUser(identification, securityDomain, new UserDataParts[]{UserDataParts.SAFE_SENSITIVE_DATA});
			if (userData != null) {
				// An existing identifier aborts before anything is written.
				throw new UserExistsException(userData.getUser());
			}

			String userId;
			User user = buildUser(name, surname, identification);

			if (isRegistrationConfirmation()) { // wysylka maila z linkiem aktywacyjnym
				// The account is created flagged INACTIVE, and the activation request is sent only
				// after addUser returns the new id, since the request carries that id alongside
				// the login.
				Set<String> flags = new HashSet<String>();
				flags.add("INACTIVE");
				user.setFlags(flags);
				Map<String, Object> actionParams = new HashMap<String, Object>();
				actionParams.put("login", login);
				userId = userCatalog.addUser(user);

				actionService.requestAction(ACT_ACTIVATE_USER, new Serializable[] { "login:"+login, "userId:"+userId }, email, actionParams);
			} else {
				userId = userCatalog.addUser(user);
			}

			// Expiry is now plus passwordValidity days, in epoch milliseconds: with 90 it lands 90
			// days ahead, and with the default 0 the expiry equals the creation time.
			LoginPasswordCredential credential = new LoginPasswordCredential(userId, password, DateUtils.addDays(new Date(), passwordValidity).getTime(), STATUS.ACTIVE);
			userCatalog.addCredential(credential);
			
			initializeUserConfiguration(userId, name, surname, email);


		} // domainNotSupported
		catch (DomainNotSupportedException e) {
			// Catalog errors during registration reach callers as SessionManagerException wrapping
			// the original.
			throw new SessionManagerException(e);
		}
		// userNotFound
		catch (UserNotFoundException e) {
			throw new SessionManagerException(e);
		}
		// invalidCredential
		catch (InvalidCredentialException e) {
			throw new SessionManagerException(e);
		}
	}
	
	
	/**
	 * Builds the new catalog user with its single identifier, the security domain, the ROLE_USER
	 * role, and name, surname and full-name attributes.
	 */
	private User buildUser(String name, String surname, String identification) {
		User user = new User();
		
		Set<String> identifiers = new HashSet<String>();
		identifiers.add(identification);
		user.setIdentifiers(identifiers);

		user.setDomain(securityDomain);
		
		Set<String> roles = new HashSet<String>();
		roles.add("ROLE_USER");
		user.setRoles(roles);
		
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("name", name);
		attributes.put("surname", surname);
		attributes.put("full-name", createFullName(name, surname));
		user.setAttributes(attributes);
		
		return user;
		
		
	}
	
	/**
	 * Joins with one space: name "X" and surname "Y" give "X Y"; a null part prints as null.
	 */
	public static String createFullName(String name, String surname) {
		return name + " " + surname;
	}
	

	@Override
	public void requestPasswordReset(String email) {
		
		String login = email;
		String identification = createUserIdFromLogin(login);
		UserData userData = userCatalog.loadUser(identification, securityDomain, new UserDataParts[]{UserDataParts.SENSITIVE_DATA});
		
		if (userData==null) {
			throw new UserNotFoundException(login, securityDomain);
		}
		// A password reset is refused only for an account still flagged INACTIVE.
		Set<String> flags = userData.getUser().getFlags();
		if (flags != null && flags.contains("INACTIVE")) {
			throw new AccountNotActivatedException(login);
		}

		Map<String, Object> actionParams = new HashMap<String, Object>();
		actionParams.put("login", login);
		// The reset request carries the login and the catalog user id, in the same "key:value"
		// form as the activation request.
		actionService.requestAction(ACT_REQUEST_PASSWORD_RESET, new Serializable[] {"login:" + login, "userId:" + userData.getUser().getId()}, email, actionParams);

	}
	

	@Override
	public void activateUser(String login) {
		logger.trace("ACTIVATE USER: {}", login);
		String identification = createUserIdFromLogin(login);
		UserData userData = userCatalog.loadUser(identification, securityDomain, new UserDataParts[]{UserDataParts.ALL});
		
		if (userData == null) {
			throw new SessionManagerException("msg.login.noSuchUser");
		}

		User user = userData.getUser();
		
		// An account already flagged ACTIVE is refused; one flagged only INACTIVE, or with an
		// empty flag set, goes on.
		if (user.getFlags().contains("ACTIVE")) {
			throw new UserAlreadyActivatedException("msg.emailConfirmation.user.already.activated");
		}
		logger.trace("USER: {}", user.getId());
		// The whole flag set is replaced, so any other flags are dropped along with INACTIVE.
		Set<String> flags = new HashSet<String>(); // removed INACTIVE flag
		flags.add("ACTIVE");
		user.setFlags(flags);

		try {
			this.userCatalog.updateUser(user);
		} catch (UserNotFoundException e) {
			logger.error("msg.login.noSuchUser", e);
			// Update failures are logged and rethrown as SessionManagerException with a message
			// key.
			throw new SessionManagerException("msg.login.noSuchUser", new Object[] { e });
		}
	}
	
	@Override
	public void updateUserProfile(UserProfile profile) {
		
		// The profile is turned into a User by the transformer, and updateUser is called with that
		// result; the stored user is not loaded first.
		User user = UserProfileTransformer.transformUserProfileToUser(profile);

		try {
			userCatalog.updateUser(user);
			logger.info("Profil zaktualizowany, userId: " + user.getId());
		} catch (UserNotFoundException e) {
			logger.error("msg.login.noSuchUser", e);
			throw new SessionManagerException("msg.login.noSuchUser", new Object[] { e });
		}
	}

	@Override
	public UserProfile getUserProfile(String login) {
		
		String identification = createUserIdFromLogin(login);
		UserData userData = userCatalog.loadUser(identification, securityDomain, new UserDataParts[]{UserDataParts.ALL});

		if (userData == null) {
			// A missing user throws NotFoundException here, where activateUser throws
			// SessionManagerException for the same case.
			throw new NotFoundException("msg.login.noSuchUser");
		}

		return UserProfileTransformer.transformUserToUserProfile(userData.getUser());
		
	}
	
	
	@Override
	public void changePassword(String login, String password) {
		try {
			
			// find the user
			String identification = createUserIdFromLogin(login);
			UserData userData = userCatalog.loadUser(identification, securityDomain, new UserDataParts[]{UserDataParts.SENSITIVE_DATA});
			if (userData==null) {
				throw new UserNotFoundException(login, securityDomain);
			}
			
			User user = userData.getUser();
			// Every ACTIVE credential is deleted before the new one is added, so the user ends
			// with one active password; credentials in other states stay.
			for (Credential credential : userData.getCredentials()) {
				if (credential.getStatus().equals(STATUS.ACTIVE)) {
					userCatalog.deleteCredential(credential.getId());
				}
			}

			LoginPasswordCredential credential = new LoginPasswordCredential(user.getId(), password, DateUtils.addDays(new Date(), passwordValidity).getTime(), STATUS.ACTIVE);
			userCatalog.addCredential(credential);

		} catch (CredentialNotFoundException e) {
			// Credential errors are logged as warnings and rethrown unchanged.
			logger.warn("Credentials not found", e);
			throw e;
		} catch (InvalidCredentialException e) {
			logger.warn("Invalid credential", e);
			throw e;
		}

	}
	

	
	@Override
	public String createUserIdFromLogin(String login) {
		// Adds the prefix only when it is missing: with prefix "p_", "user1" becomes "p_user1" and
		// "p_user1" stays as it is, so repeated calls never double the prefix.
		return login.startsWith(loginPrefix) ? login : loginPrefix + login;
	}
	
	/**
	 * Resets the configuration of the user if it has been somehow lost.
	 * @param userId
	 */
	@Override
	public void verifyUserConfiguration(String userId) {
		// The id is used as a login, so it gets the prefix and is looked up like any login.
		UserProfile userProfile = getUserProfile(userId);
		initializeUserConfiguration(userProfile.getId(), userProfile.getName(), userProfile.getSurname(), userProfile.getEmail());
	}
	
	private void initializeUserConfiguration(String id, String name, String surname, String email){
		// no per-user configuration to initialize
	}

	private boolean isRegistrationConfirmation() {
		return registrationConfirmation;
	}
	
	public void setRegistrationConfirmation(boolean registrationConfirmation) {
		this.registrationConfirmation = registrationConfirmation;
	}
	
	public int getPasswordValidity() {
		return passwordValidity;
	}

	public void setPasswordValidity(int passwordValidity) {
		this.passwordValidity = passwordValidity;
	}
	
	public void setActionService(ConfirmableActionService actionService) {
		this.actionService = actionService;
	}
	
	public void setUserCatalog(UserCatalog userCatalog) {
		this.userCatalog = userCatalog;
	}
	
	public void setSecurityDomain(String securityDomain) {
		this.securityDomain = securityDomain;
	}
	
	public void setLoginPrefix(String loginPrefix) {
		this.loginPrefix = loginPrefix;
	}

	@Override
	public void afterPropertiesSet() {
		Assert.notNull(userCatalog, "userCatalog required");
		Assert.notNull(securityDomain, "securityDomain required");
		Assert.notNull(loginPrefix, "loginPrefix required");
	}
}

/*
 * Manages user accounts on top of UserRepository. Each mutating operation loads the User by login,
 * changes it in memory and saves it back, so a change is kept only once saveOrUpdate runs.
 * getLiveByLogin, changePassword and authenticate share checkIsAllowedToLogin, which tests the
 * activation, disabled, locked and temporary-lock states in that order. authenticate compares a
 * salted MD5 of the given password with the stored hash and records the success or failure on the
 * User. After the bean is built, initializeDefaultAdminIfNecessary creates and activates a
 * configured admin when the catalog is empty.
 */
package pl.edu.sybeto.pci.common.usercatalog.service;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import java.security.MessageDigest;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.common.usercatalog.model.AccountDisabledException;
import pl.edu.sybeto.pci.common.usercatalog.model.AccountLockedException;
import pl.edu.sybeto.pci.common.usercatalog.model.AccountLockedTemporarilyException;
import pl.edu.sybeto.pci.common.usercatalog.model.AccountNotActivatedException;
import pl.edu.sybeto.pci.common.usercatalog.model.BadPasswordException;
import pl.edu.sybeto.pci.common.usercatalog.model.LoginAlreadyExistsException;
import pl.edu.sybeto.pci.common.usercatalog.model.User;
import pl.edu.sybeto.sedno.common.util.Md5Generator;

/**
 * Class managing user accounts, password and roles:
 * <li>changes passwords
 * <li>grants roles
 * <li>sets enabled or disabled flags
 */
public class UserServiceImpl implements UserService {
	private static final Logger logger = LoggerFactory.getLogger(UserServiceImpl.class);
	
	private static final boolean REGISTER_AUTHENTICATIONS = true;
	
	
	@Autowired
	private UserRepository userRepository;
	
	/**
	 * These default admin settings come from setters; a null or empty login turns off admin
	 * creation at startup.
	 */
	private String defaultAdminLogin;
	private String defaultAdminPassword;
	private String defaultAdminRole;
	
	@Override
	public User createUser(String login, String firstName, String lastName, String password, String... roles) {
		Preconditions.checkArgument(StringUtils.isNotBlank(login));
		Preconditions.checkArgument(StringUtils.isNotBlank(password));
		
		// The duplicate check comes before the User is built, so a taken login fails with
		// LoginAlreadyExistsException and nothing is saved.
		if (userRepository.exists(login))
			throw new LoginAlreadyExistsException(login);
		
		User user = new User(login, firstName, lastName);
		
		user.updatePassword(password);
		
		grantRoles(user, roles);
		
		user.init();
		
		// Saving sets the repository id on this same User, so the returned object carries it.
		userRepository.saveOrUpdate(user);
		
		return user;
	}

	@Override
	public User getByLogin(String login) {
		return userRepository.getOneByLogin(login);
	}

	
	@Override
	public User getLiveByLogin(String login) {
		User user = getByLogin(login);
		
		checkIsAllowedToLogin(user);
		
		return user;
	}
	
	@Override
	public void activateUser(String login) {
		User user = getByLogin(login);
		
		user.activate();
		
		userRepository.saveOrUpdate(user);
	}

	@Override
	public void grantRoles(String login, String... roles) {
		User user = getByLogin(login);
		
		grantRoles(user, roles);
		
		userRepository.saveOrUpdate(user);
	}

	
	@Override
	public void disableUserAccount(String login) {
		User user = getByLogin(login);
		
		user.disableAccount();
		
		userRepository.saveOrUpdate(user);
	}

	
	@Override
	public boolean exists(String login) {
		return userRepository.exists(login);
	}

	@Override
	public void changePassword(String login, String password) {
		// Going through getLiveByLogin means an inactive, disabled, locked or temporarily locked
		// account throws its exception and the password stays unchanged.
		User user = getLiveByLogin(login);
		
		user.updatePassword(password);
		
		userRepository.saveOrUpdate(user);
	}
	
	@Override
	public User authenticate(String login, String givenPassword) {
		Preconditions.checkArgument(StringUtils.isNotBlank(login), 
				"no login given");
		Preconditions.checkArgument(StringUtils.isNotBlank(givenPassword), 
				"no password given");
		
		User user = getLiveByLogin(login);
		
		// The user's stored salt is reused, so the correct password yields the same hash string as
		// the stored one.
		String givenPasswdHash = Md5Generator.doSaltedMd5(givenPassword, user.getPasswdSalt());
		
		// MessageDigest.isEqual compares the bytes of both hash strings without returning early at
		// the first byte that differs.
		boolean auth = MessageDigest.isEqual(givenPasswdHash.getBytes(Charsets.UTF_8), user.getPasswdHash().getBytes(Charsets.UTF_8));
		
		if (auth) {		
			user.registerSuccesfulLogin();
			
			// Saving keeps whatever registerSuccesfulLogin changed on the User.
			userRepository.saveOrUpdate(user);
			
			return user;
		}
		

		// The failure is saved before the check below, so it is recorded even though the method
		// then throws.
		user.registerBadPasswdEntered();
		userRepository.saveOrUpdate(user);
		
		// the failed attempt may have locked the account
		checkIsAllowedToLogin(user);
		
		// This is reached only when the failed attempt did not make the account fail
		// checkIsAllowedToLogin.
		throw new BadPasswordException(user);
	}

	
	/**
	 * This method should be called at startup of the spring Application context
	 */
	@PostConstruct
	public void initializeDefaultAdminIfNecessary() {
		// This uses isNotEmpty, not isNotBlank, so a login of only spaces passes here but then
		// fails createUser's precondition with IllegalArgumentException.
		if (StringUtils.isNotEmpty(defaultAdminLogin)) {
			int count = userRepository.countUsers();
			
			// Only an empty catalog gets the admin, so a restart with existing users creates
			// nothing.
			if (count == 0) {
				logger.info("No user exists - default admin user will be created");
				
				createUser(defaultAdminLogin, "default", "admin", defaultAdminPassword, defaultAdminRole);
				
				// createUser never calls activate, so the admin is loaded and saved again here.
				// Without it, checkIsAllowedToLogin would reject the admin whenever isActivated is
				// false.
				activateUser(defaultAdminLogin);
			}
		}
	}
	
	/**
	 * A null roles array grants nothing, and each role is passed to grantRole as given, duplicates
	 * included.
	 */
	private void grantRoles(User user, String[] roles) {
		if (roles != null)
			for (String role : roles) 
				user.grantRole(role);
	}
	
	/**
	 * The checks run in a fixed order, so an inactive account that is also disabled reports
	 * AccountNotActivatedException. Only the temporary-lock exception receives the whole User
	 * rather than the login.
	 */
	private void checkIsAllowedToLogin(User user) {
		if (!user.isActivated())
			throw new AccountNotActivatedException(user.getLogin());
	
		if (user.isAccountDisabled())
			throw new AccountDisabledException(user.getLogin());
		
		if (user.isAccountLocked())
			throw new AccountLockedException(user.getLogin());
		
		if (user.isLockedTemporarily())
			throw new AccountLockedTemporarilyException(user);
	}


	public void setUserRepository(UserRepository userRepository) {
		this.userRepository = userRepository;
	}

	public void setDefaultAdminLogin(String defaultAdminLogin) {
		this.defaultAdminLogin = defaultAdminLogin;
	}

	public void setDefaultAdminPassword(String defaultAdminPassword) {
		this.defaultAdminPassword = defaultAdminPassword;
	}

	public String getDefaultAdminRole() {
		return defaultAdminRole;
	}

	public void setDefaultAdminRole(String defaultAdminRole) {
		this.defaultAdminRole = defaultAdminRole;
	}

	
}

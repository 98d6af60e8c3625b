package pl.edu.sybeto.pci.common.usercatalog.service;

import pl.edu.sybeto.pci.common.usercatalog.model.User;

/**
 * The interface to user catalog: provides functions for managing users,
 * their passwords and roles
 */
public interface UserService {
	public boolean exists(String login);
	
	public User createUser(String login, String firstName, String lastName, String password, String...roles);
	
	/**
	 * Fetch a user by login, regardless of the account state.
	 * 
	 * @throws NoSuchUserException when the user does not exist
	 */
	public User getByLogin(String login);
	
	/**
	 * Fetch a user by login. The account should not:
	 * <li>be disabled
	 * <li>be locked
	 * <li>be not yet activated
	 * <li>be temporarily locked (multiple auth failures)
	 * 
	 * @throws NoSuchUserException when the user does not exist
	 * @throws AccountDisabledException when the user's account is disabled
	 * @throws AccountLockedException when the user's account is locked
	 * @throws AccountNotActivatedException when the user's account is not activated
	 * @throws AccountLockedTemporarilyException when the user's account is temporarily locked
	 */
	public User getLiveByLogin(String login);
	
	/**
	 * Activates an account.
	 * 
	 * @throws NoSuchUserException when the user with the given login does not exist 
	 */
	public void activateUser(String login);
	
	/**
	 * Disables a user's account. Then the operations
	 * on the user data, like login or password change fails
	 * 
	 * @throws NoSuchUserException when the user with the given login does not exist 
	 */
	public void disableUserAccount(String login);
	
	
	/**
	 * Grants the specific roles to the user with the given login. 
	 * New roles are added to the existing ones.
	 * 
	 * @throws NoSuchUserException when the user with the given login does not exist
	 */
	public void grantRoles(String login, String...roles);
	
	/**
	 * Changes password for the user, but ONLY if the account is live
	 * (see {@link #getLiveByLogin(String)}).
	 */
	public void changePassword(String login, String password);

	/**
	 * Checks whether given password is valid
	 * 
	 * @param login cannot be null or empty or blank
	 * @param givenPassword cannot be null or empty or blank
	 * 
	 * @return user if the password is correct
	 * 
	 * @throws NoSuchUserException when user with the given data does not exist
	 * @throws BadPasswordException when the password does not match
	 * @throws AccountLockedTemporarilyException when account is temporarily locked
	 */
	public User authenticate(String login, String givenPassword);
}

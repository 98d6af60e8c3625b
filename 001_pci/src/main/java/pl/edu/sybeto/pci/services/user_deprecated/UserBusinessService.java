/*
 * Defines user account operations: registration, activation, profile read and update, password
 * reset requests and changes, existence checks, and mapping a login to the catalog's user
 * identifier.
 */
package pl.edu.sybeto.pci.services.user_deprecated;

import java.util.Map;

import pl.edu.sybeto.pci.model.user_deprecated.UserProfile;

/**
 * Higher-level service related to the user authentication.
 * 
 *
 */
@Deprecated
public interface UserBusinessService {
	

	public void createUser(String name, String surname, String email, String password, Map<String, String> attributes);
	
	public void requestPasswordReset(String email);
	
	public void updateUserProfile(UserProfile profile);

	public void activateUser(String login);

	public boolean userExists(String portalUserId);

	public void verifyUserConfiguration(String userId);
	
	public UserProfile getUserProfile(String login);

	public String createUserIdFromLogin(String portalUserId);

	public void changePassword(String login, String password);


}

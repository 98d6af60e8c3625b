package pl.edu.sybeto.pci.common.usercatalog.service;

import pl.edu.sybeto.pci.common.usercatalog.model.User;

public interface UserRepository {
	/**
	 * Does user with the specified identifier (login for now) exist in the catalog?
	 */
	public boolean exists(String login);
	
	/**
	 * Save new or existing user. If the operation is successful,
	 * sets the ID of the user to the id of the stored record.
	 */
	public void saveOrUpdate(User user);
	
	/**
	 * Fetch a user.
	 * 
	 * @param login cannot be null or blank
	 * @throws NoSuchUserException when the login data is not found in the database
	 */
	public User getOneByLogin(String login);

	/**
	 * Wyrzuca wszystko z repozytorium {@link UserRepository}, całkowicie czyści
	 */
	public void drop();

	/**
	 * Liczy ile mamy użytkowników
	 */
	public int countUsers();
}

/*
 * Adapts a generic record store to the user catalog. Each User is wrapped in a UserRecord before
 * it is saved. Lookups go through a LOGIN tag property built by createLogin, which exists and
 * getOneByLogin share. The store's ObjectNotFoundException is turned into NoSuchUserException,
 * while drop and count pass straight through.
 */
package pl.edu.sybeto.pci.common.usercatalog.service;

import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.pci.common.store.api.Store;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.common.store.model.Property;
import pl.edu.sybeto.pci.common.usercatalog.model.NoSuchUserException;
import pl.edu.sybeto.pci.common.usercatalog.model.User;
import pl.edu.sybeto.pci.common.usercatalog.model.UserRecord;

public class UserRepositoryImpl implements UserRepository {
	@Autowired
	private Store<UserRecord> userCatalogStore;
	
	@Override
	public boolean exists(String login) {
		List<UserRecord> list = userCatalogStore.findByTag(createLogin(login), 1);
		
		return list.size() > 0;
	}

	@Override
	public void saveOrUpdate(User user) {
		Preconditions.checkArgument(user != null);
		
		UserRecord record = new UserRecord(user);
		
		record = userCatalogStore.save(record); 
		
		// The saved record returned by the store carries the id, and copying it onto the caller's
		// own User is how the id reaches callers.
		user.immutableSetId(record.getId());
	}

	
	@Override
	public User getOneByLogin(String login) {
		Preconditions.checkArgument(StringUtils.isNotBlank(login));
		
		try {
			UserRecord record = userCatalogStore.getOneByTag(createLogin(login));
			
			return record.getEntity();
		} catch (ObjectNotFoundException e) {
			throw new NoSuchUserException(login);
		}
	}

	/**
	 * Both lookups must build the tag the same way, or users would not be found by login.
	 */
	private static Property createLogin(String login) {
		return new Property("LOGIN", login);
	}

	@Override
	public void drop() {
		userCatalogStore.drop();
	}

	@Override
	public int countUsers() {
		return userCatalogStore.count();
	}

}

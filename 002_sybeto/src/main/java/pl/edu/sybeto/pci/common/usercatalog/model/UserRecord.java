package pl.edu.sybeto.pci.common.usercatalog.model;

import pl.edu.sybeto.pci.common.store.model.record.EntityRecord;

/**
 * A Record object for a {@link User} entity.
 */
public class UserRecord extends EntityRecord<User> {

    public UserRecord(User entity) {
        super(entity);
    }

}

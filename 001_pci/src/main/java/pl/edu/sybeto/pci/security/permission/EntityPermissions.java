package pl.edu.sybeto.pci.security.permission;

import com.google.common.collect.Maps;

import java.util.EnumMap;

import pl.edu.sybeto.pci.domain.model.users.Permission;

/**
 * Holds <code>true</code> and <code>false</code> values for all available {@link Permission}'s for currently logged in
 * user on specific entity.
 */
public class EntityPermissions {

    /**
     * Filled per permission through setPermission. Permissions that were never set have no entry.
     */
    private EnumMap<Permission, Boolean> permissions;

    public EntityPermissions() {
        permissions = Maps.newEnumMap(Permission.class);
    }

    public boolean hasPermission(Permission permission) {
        // The stored Boolean is unboxed, so a permission must be set before it is queried.
        return permissions.get(permission);
    }

    public boolean hasPermission(String permission) {
        // The name is converted with Permission.permission before the lookup.
        return hasPermission(Permission.permission(permission));
    }

    public void setPermission(Permission permission, Boolean allowed) {
        permissions.put(permission, allowed);
    }

}

package pl.edu.sybeto.pci.security.permission;

import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.users.Permission;

/**
 * {@link HierarchicEntity}s permission manager.
 *
 */
public interface PciPermissionManager {



    /**
     * Checks if current user has given permission for entity.
     * @param entity entity to check
     * @param permission permission to check
     * @return true if granted, false otherwise
     */
    boolean hasPermission(HierarchicEntity entity, Permission permission);

    /**
     * Tests permission name against {@link Permission} enum and performs real check by calling {@link #hasPermission(HierarchicEntity, Permission)}.
     * @see Permission#permission(String) for details
     */
    boolean hasPermission(HierarchicEntity entity, String permission);

}

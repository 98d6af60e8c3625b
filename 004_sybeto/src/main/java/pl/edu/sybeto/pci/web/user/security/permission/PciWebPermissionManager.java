/*
 * Declares permission checks that also put an entity's computed permissions into a Spring MVC
 * model, extending the base permission manager.
 */
package pl.edu.sybeto.pci.web.user.security.permission;

import org.springframework.ui.Model;

import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.users.Permission;
import pl.edu.sybeto.pci.security.permission.EntityPermissions;
import pl.edu.sybeto.pci.security.permission.PciPermissionManager;

public interface PciWebPermissionManager extends PciPermissionManager {

    /**
     * Model attribute name under which setupPermissions stores the computed EntityPermissions.
     */
    String ENTITY_PERMISSIONS_ATTR = "entityPermissions";

    boolean hasPermission(HierarchicEntity entity, Permission permission, Model model);

    boolean hasPermission(HierarchicEntity entity, String permission, Model model);

    EntityPermissions setupPermissions(HierarchicEntity entity, Model model);
}

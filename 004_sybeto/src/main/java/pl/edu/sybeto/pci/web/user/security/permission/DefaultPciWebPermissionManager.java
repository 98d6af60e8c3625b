/*
 * Connects the inherited entity permission lookup to Spring MVC models. Each check computes an
 * entity's permissions, stores them in the model under the shared attribute, and then answers the
 * query from that same object. The string overload converts its argument to a Permission and
 * delegates, so every check passes through setupPermissions.
 */
package pl.edu.sybeto.pci.web.user.security.permission;

import com.google.common.base.Preconditions;

import org.springframework.ui.Model;

import pl.edu.sybeto.pci.domain.model.HierarchicEntity;
import pl.edu.sybeto.pci.domain.model.users.Permission;
import pl.edu.sybeto.pci.security.permission.DefaultPciPermissionManager;
import pl.edu.sybeto.pci.security.permission.EntityPermissions;

public class DefaultPciWebPermissionManager extends DefaultPciPermissionManager implements PciWebPermissionManager {

    @Override
    public EntityPermissions setupPermissions(HierarchicEntity entity, Model model) {
        Preconditions.checkNotNull(entity);
        EntityPermissions result = entityPermissionsFor(entity);
        // Replaces any earlier value under this attribute, so the model holds the permissions of
        // the last entity checked.
        model.addAttribute(ENTITY_PERMISSIONS_ATTR, result);
        return result;
    }

    @Override
    public boolean hasPermission(HierarchicEntity entity, Permission permission, Model model) {
        EntityPermissions entityPermissions = setupPermissions(entity, model);
        return entityPermissions.hasPermission(permission);
    }

    @Override
    public boolean hasPermission(HierarchicEntity entity, String permission, Model model) {
        return hasPermission(entity, Permission.permission(permission), model);
    }
}

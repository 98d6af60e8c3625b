/*
 * Access levels, parsed from text without regard to case.
 */
package pl.edu.sybeto.pci.domain.model.users;

import com.google.common.base.Preconditions;

public enum Permission {

    READ, WRITE;

    public static Permission permission(String permission) {
        Preconditions.checkNotNull(permission);
        // For example, "read" becomes READ; other text throws IllegalArgumentException.
        return valueOf(permission.toUpperCase());
    }
}

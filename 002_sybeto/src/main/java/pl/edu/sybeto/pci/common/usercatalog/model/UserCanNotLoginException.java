/*
 * Common parent for errors that stop a user logging in, passing code and replacements straight to
 * SecurityException.
 */
package pl.edu.sybeto.pci.common.usercatalog.model;

public abstract class UserCanNotLoginException extends SecurityException {

    protected UserCanNotLoginException(String messageCode, String... replacements) {
        super(messageCode, replacements);
    }
}

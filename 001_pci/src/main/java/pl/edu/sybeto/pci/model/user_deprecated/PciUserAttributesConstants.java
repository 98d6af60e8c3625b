package pl.edu.sybeto.pci.model.user_deprecated;

import pl.edu.sybeto.synat.api.services.usercatalog.model.UserAttributesConstants;

/**
 * User attributes names
 */
@Deprecated
public interface PciUserAttributesConstants extends UserAttributesConstants {

    String NAME = "name";
    String SURNAME = "surname";
    /**
     * The value is the text "true" or "false".
     */
    String FIRST_LOGIN = "first-login";

    /**
     * Prefix used only for storing roles
     */
    String ROLE_PREFIX = "$role#";

}

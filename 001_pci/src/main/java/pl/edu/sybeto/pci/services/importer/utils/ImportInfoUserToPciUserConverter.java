/*
 * Builds a PciUser from the login, first name, last name and roles in an import's user info,
 * always with SYSTEM authentication. A null input fails at once through Preconditions with a
 * NullPointerException.
 */
package pl.edu.sybeto.pci.services.importer.utils;

import com.google.common.base.Preconditions;

import org.springframework.stereotype.Component;

import pl.edu.sybeto.pci.domain.model.imports.ImportUserInfo;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.users.PciUser;

@Component
public class ImportInfoUserToPciUserConverter {

    public PciUser convert(ImportUserInfo importUserInfo) {
        Preconditions.checkNotNull(importUserInfo);
        final PciUser user = new PciUser(
                importUserInfo.getLogin(),
                importUserInfo.getFirstName(),
                importUserInfo.getLastName(),
                importUserInfo.getRoles(),
                AbstractPciUser.AuthenticationType.SYSTEM);

        return user;
    }
}

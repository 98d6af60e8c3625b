package pl.edu.sybeto.pci.domain.model.users;

/**
 * The fixed set of names a Role can carry; the constant names become the authority strings.
 */
public enum RoleName {

    JOURNAL_REPRESENTATIVE, PCI_ADMIN;

}

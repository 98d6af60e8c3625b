/*
 * The two content formats an import resource may have.
 */
package pl.edu.sybeto.pci.domain.model.imports;

public enum ImportResourceFormat {
    ZIP,
    XML
}

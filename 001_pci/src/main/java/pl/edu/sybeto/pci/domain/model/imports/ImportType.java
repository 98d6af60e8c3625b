/*
 * The two kinds of import, recorded on ImportInfo.
 */
package pl.edu.sybeto.pci.domain.model.imports;

public enum ImportType {
    POLINDEX,
    BWMETA
}

/*
 * Names of identifier schemes, held as string constants.
 */
package pl.edu.sybeto.pci.domain.model;

public interface IdSchemes {

	String PBN_ID = "PBN_ID";
	String SOURCE_ID = "SOURCE_ID";
	String POLINDEX = "POLINDEX";
}

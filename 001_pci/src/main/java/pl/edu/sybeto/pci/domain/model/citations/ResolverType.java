/*
 * Which resolver settled a citation: COANSYS or HUMAN.
 */
package pl.edu.sybeto.pci.domain.model.citations;

public enum ResolverType {

	COANSYS, HUMAN
}

/*
 * The base type for affiliation forms parsed from import data; each subclass attaches itself to a
 * contributor.
 */
package pl.edu.sybeto.pci.domain.model.oxm;

import pl.edu.sybeto.pci.domain.converter.oxm.InvalidAffiliationReferenceException;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;

public abstract class AffiliationOXM {
  /**
   * May raise InvalidAffiliationReferenceException when the affiliation cannot be applied.
   */
  public abstract void addItselfToContributor(Contributor contributor, final InstitutionBuilder institutionBuilder) throws InvalidAffiliationReferenceException;
}

/*
 * Carries an institution name read inline from an import file and passes it to the
 * InstitutionBuilder for one contributor.
 */
package pl.edu.sybeto.pci.domain.model.oxm;

import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;

/**
 * An affiliation that gives the institution's name inline.
 */
public class AffiliationNameOXM extends AffiliationOXM {

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public void addItselfToContributor(Contributor contributor, final InstitutionBuilder institutionBuilder) {
    // No id is looked up here: the name goes to the builder as read, and is null if it was never
    // set.
    institutionBuilder.addAffiliationName(name, contributor);
  }
}

package pl.edu.sybeto.pci.domain.model.oxm;

import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;

/**
 * An affiliation that names one of the article's institutions by its id.
 */
public class AffiliationRefOXM extends AffiliationOXM {

  private String ref;

  public String getRef() {
    return ref;
  }

  public void setRef(String ref) {
    this.ref = ref;
  }

  @Override
  public void addItselfToContributor(Contributor contributor, final InstitutionBuilder institutionBuilder) {
    institutionBuilder.addAffiliationReference(ref, contributor);
  }
}

/*
 * Holds one imported author's names and affiliations in file order. Callers add affiliations
 * through addAffiliationOxm, since the getter returns a read-only view.
 */
package pl.edu.sybeto.pci.domain.model.oxm;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

/**
 * An author of an imported article with the affiliations as they stand in the file.
 */
public class ContributorOXM {

  private String firstName;
  private String lastName;
  /**
   * The list is created with the object, so an author without affiliations yields an empty list,
   * not null, and the getter's view shows later adds.
   */
  private final List<AffiliationOXM> affiliationsOxm = Lists.newArrayList();

  public ContributorOXM() {
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public List<AffiliationOXM> getAffiliationsOxm() {
    return Collections.unmodifiableList(affiliationsOxm);
  }

  public void addAffiliationOxm(AffiliationOXM affiliation) {
    affiliationsOxm.add(affiliation);
  }

}

package pl.edu.sybeto.pci.domain.model.oxm;

/**
 * An institution declared in an imported article; authors' affiliations refer to it by id.
 */
public class InstitutionOXM {

  private String id;
  private String name;

  public InstitutionOXM() {
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}

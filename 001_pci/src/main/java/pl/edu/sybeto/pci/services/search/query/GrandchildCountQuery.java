/*
 * Builds a query for entries whose TREE_GRANDPA_ID equals the given id and whose DRAFT field is
 * "true" or "false" from the flag; both constructors share prepareQuery.
 */
package pl.edu.sybeto.pci.services.search.query;

import pl.edu.sybeto.pci.domain.model.Entity;

public class GrandchildCountQuery extends SearchQuery {

  public GrandchildCountQuery(Entity grandpa, boolean draft) {
    prepareQuery(grandpa.getId(), draft);
  }

  public GrandchildCountQuery(String grandpaId, boolean draft) {
    prepareQuery(grandpaId, draft);
  }

  private void prepareQuery(String grandpaId, boolean draft) {
    addFieldCriterion("TREE_GRANDPA_ID", grandpaId);
    addFieldCriterion("DRAFT", String.valueOf(draft));
    setLimit(1);
  }
}

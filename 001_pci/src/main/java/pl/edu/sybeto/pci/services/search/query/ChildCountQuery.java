/*
 * Builds a query for entries whose TREE_PARENT_ID equals the given id and whose DRAFT field is
 * "true" or "false" from the flag, with limit 1.
 */
package pl.edu.sybeto.pci.services.search.query;

import pl.edu.sybeto.pci.domain.model.Entity;

public class ChildCountQuery extends SearchQuery {

  public ChildCountQuery(Entity parent, boolean draft) {
    prepareQuery(parent.getId(), draft);
  }

  public ChildCountQuery(String parentId, boolean draft) {
    prepareQuery(parentId, draft);
  }

  private void prepareQuery(String parentId, boolean draft) {
    addFieldCriterion("TREE_PARENT_ID", parentId);
    addFieldCriterion("DRAFT", String.valueOf(draft));
    setLimit(1);
  }
}

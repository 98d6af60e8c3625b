/*
 * Search query limited to entries whose DTYPE is the simple name JournalIssue.
 */
package pl.edu.sybeto.pci.services.search.query;

import pl.edu.sybeto.pci.domain.model.JournalIssue;

public class JournalIssueSearchQuery extends SearchQuery {
  public JournalIssueSearchQuery() {
    addFieldCriterion("DTYPE", JournalIssue.class.getSimpleName());
  }
}

/*
 * Search query fixed to entries whose DTYPE is the simple name Journal. Each by... method adds one
 * more field criterion and returns this, so calls chain, e.g. new JournalSearchQuery(0, 20,
 * true).byPublisher(p). Paging and title ordering come from the constructors or from
 * oderdByTitleAscending.
 */
package pl.edu.sybeto.pci.services.search.query;

import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.Order;
import pl.edu.sybeto.synat.api.services.index.fulltext.query.criteria.SearchOperator;

public class JournalSearchQuery extends SearchQuery {

  public JournalSearchQuery() {
    addFieldCriterion("DTYPE", Journal.class.getSimpleName());
  }

  public JournalSearchQuery(int first, int limit) {
    this();
    setFirst(first);
    setLimit(limit);
  }

  /**
   * Chains through the two-argument constructor to the no-argument one, so the DTYPE criterion is
   * added before paging and order.
   */
  public JournalSearchQuery(int first, int limit, boolean orderByTitle) {
    this(first, limit);
    if (orderByTitle) {
      oderdByTitleAscending();
    }
  }

  public JournalSearchQuery byTitle(String titleQuery) {
    addFieldCriterion("JOURNAL_TITLE", titleQuery);
    return this;
  }

  public JournalSearchQuery byIssnOrEissn(String issn) {
    addFieldCriterion("JOURNAL_ISSNS", issn);
    return this;
  }

  public JournalSearchQuery byTitlePrefix(String titleQuery) {
    addFieldCriterion("JOURNAL_TITLE_STARTS_WITH", titleQuery);
    return this;
  }

  /**
   * Unlike byTitle, passes the title on JOURNAL_TITLE as a phrase criterion with the caller's
   * SearchOperator.
   */
  public JournalSearchQuery byTitlePhrase(String title, SearchOperator operator) {
    addPhraseCriterion("JOURNAL_TITLE", title, operator);
    return this;
  }

  public JournalSearchQuery byTitleFirstCharacter(String character) {
    addFieldCriterion("JOURNAL_TITLE_FIRST_CHARACTER", character);
    return this;
  }

  public JournalSearchQuery byPublisher(String publisher) {
    addFieldCriterion("JOURNAL_PUBLISHER", publisher);
    return this;
  }

  public JournalSearchQuery oderdByTitleAscending() {
    setOrder(new Order("JOURNAL_TITLE", true));
    return this;
  }

  public JournalSearchQuery byPbnId(String pbnId) {
    addFieldCriterion("JOURNAL_PBNID", pbnId);
    return this;
  }
}

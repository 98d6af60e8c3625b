/*
 * Lists the four counter kinds as the combinations of two flags: whether the count covers
 * grandchildren rather than children, and whether it counts drafts rather than complete entries.
 */
package pl.edu.sybeto.pci.services.search.counters;

public enum CounterType {

  CHILD_COMPLETE(false, false),
  CHILD_DRAFT(false, true), 
  GRAND_CHILD_COMPLETE(true, false), 
  GRAND_CHILD_DRAFT(true, true);

  /**
   * The complete variants are the defaults that TreeCount reads for its plain child and grandchild
   * counts.
   */
  public final static CounterType DEFAULT_CHILD_TYPE = CHILD_COMPLETE;
  public final static CounterType DEFAULT_GRAND_CHILD_TYPE = GRAND_CHILD_COMPLETE;

  private boolean isGrandChild, isDraft;

  CounterType(boolean isGrandChilde, boolean isDraft) {
    this.isGrandChild = isGrandChilde;
    this.isDraft = isDraft;
  }

  public boolean isGrandChild() {
    return isGrandChild;
  }

  public boolean isDraft() {
    return isDraft;
  }
}

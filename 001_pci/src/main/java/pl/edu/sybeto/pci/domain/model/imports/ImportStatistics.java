/*
 * Read-only article counters shared by run totals and per-journal statistics.
 */
package pl.edu.sybeto.pci.domain.model.imports;

public interface ImportStatistics {
  public int getCreatedArticles();

  public int getModifiedArticles();

  public int getSkippedArticles();

}

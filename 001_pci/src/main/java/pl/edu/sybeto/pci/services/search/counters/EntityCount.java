/*
 * Immutable holder of three counts (journals, issues and articles), set once in the constructor
 * and read through getters; toString prints each count by name using Guava's toStringHelper.
 */
package pl.edu.sybeto.pci.services.search.counters;

import com.google.common.base.Objects;

public class EntityCount {

  // counters
  private int journals, issues, articles;
  
  public EntityCount(int journals, int issues, int articles) {
    super();
    this.journals = journals;
    this.issues = issues;
    this.articles = articles;
  }

  public int getJournals() {
    return journals;
  }

  public int getIssues() {
    return issues;
  }

  public int getArticles() {
    return articles;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("journals", journals)
        .add("issues", issues)
        .add("articles", articles)
        .toString();
  }

}

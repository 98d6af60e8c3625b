/*
 * Groups the articles parsed from one import source together with their journal; count reports how
 * many articles it holds.
 */
package pl.edu.sybeto.pci.domain.model.oxm;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

import pl.edu.sybeto.pci.domain.model.Journal;

public class ArticleListOXM {
  
  
  private Journal journal;
  
  /**
   * Starts as an empty list, so count is 0 before any articles are set.
   */
  private List<ArticleOXM> articles = Lists.newArrayList();
  
  public List<ArticleOXM> getArticles() {
    return articles;
  }

  public Journal getJournal() {
    return journal;
  }

  public void setJournal(Journal journal) {
    this.journal = journal;
  }

  public int count(){
    return articles.size();
  }
  /**
   * Replaces the list reference itself, so later changes to the passed list show up here.
   */
  public void setArticles(List<ArticleOXM> articles) {
    this.articles = articles;
  }
  
  @Override
  public String toString() {
    return ReflectionToStringBuilder.toString(this);
  }
}

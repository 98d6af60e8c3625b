/*
 * Carries one article as parsed from import data before it becomes a domain object. It holds
 * identifiers, titles, type, pages, language, issue, institutions, authors, references and a draft
 * flag. The collections are final lists or a map that grow only through add methods. List getters
 * return read-only views, so outside code reads the current contents but cannot change them.
 * Institutions are stored by id so that affiliations can look them up by reference. getDescription
 * builds a short text naming the article for messages.
 */
package pl.edu.sybeto.pci.domain.model.oxm;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.model.ArticleType;
import pl.edu.sybeto.pci.domain.model.Identifier;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.dict.LanguageDict;

public class ArticleOXM {

  public ArticleOXM() {
  }

  /**
   * Position of the article within its source file; getDescription always includes it, even when
   * no ids or title are set.
   */
  private int indexInFile;

  private String polindexId = null;
  private String sourceId = null;

  private final List<Identifier> otherIdentifiers = Lists.newArrayList();

  private String title;
  private final List<String> alternativeTitles = Lists.newArrayList();

  private ArticleType type;
  private String pages;
  private LanguageDict language;
  private JournalIssue journalIssue;

  /**
   * Keyed by each institution's id; a second institution with the same id replaces the first.
   */
  private final Map<String, InstitutionOXM> institutionsByRef = Maps.newHashMap();

  /**
   * Stored apart from authorsList; nothing here checks that the flag and the list agree.
   */
  private boolean noAuthors;
  private final List<ContributorOXM> authorsList = Lists.newArrayList();

  /**
   * Like noAuthors, independent of referencesList.
   */
  private boolean noReferences;
  private final List<Reference> referencesList = Lists.newArrayList();

  private String sourceCollection = null;
  private boolean draft;

  public String getPolindexId() {
    return polindexId;
  }

  public void setPolindexId(String polindexId) {
    this.polindexId = polindexId;
  }

  public String getSourceId() {
    return sourceId;
  }

  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  /**
   * Read-only view over the live list, so later addOtherIdentifier calls show through it.
   */
  public List<Identifier> getOtherIdentifiers() {
    return Collections.unmodifiableList(otherIdentifiers);
  }

  public void addOtherIdentifier(Identifier id) {
    this.otherIdentifiers.add(id);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public ArticleType getType() {
    return type;
  }

  public void setType(ArticleType type) {
    this.type = type;
  }

  public String getPages() {
    return pages;
  }

  public void setPages(String pages) {
    this.pages = pages;
  }

  public LanguageDict getLanguage() {
    return language;
  }

  public void setLanguage(LanguageDict language) {
    this.language = language;
  }

  public JournalIssue getJournalIssue() {
    return journalIssue;
  }

  public void setJournalIssue(JournalIssue journalIssue) {
    this.journalIssue = journalIssue;
  }

  /**
   * Null institutions are ignored and do not raise an error.
   */
  public void addInstitution(InstitutionOXM institution) {
    if (institution != null) {
      institutionsByRef.put(institution.getId(), institution);
    }
  }

  /**
   * Returns the HashMap's values view, so iteration order is not defined and later additions show
   * through it.
   */
  public Collection<InstitutionOXM> getInstitutions() {
    return institutionsByRef.values();
  }

  /**
   * Returns null when no institution was added under that ref.
   */
  public InstitutionOXM getOneInstitutionByRef(String ref) {
    return institutionsByRef.get(ref);
  }

  public boolean isNoAuthors() {
    return noAuthors;
  }

  public void setNoAuthors(boolean noAuthors) {
    this.noAuthors = noAuthors;
  }

  public List<ContributorOXM> getAuthorsList() {
    return Collections.unmodifiableList(authorsList);
  }

  public void addAuthor(ContributorOXM author) {
    authorsList.add(author);
  }

  public boolean isNoReferences() {
    return noReferences;
  }

  public void setNoReferences(boolean noReferences) {
    this.noReferences = noReferences;
  }

  public List<Reference> getReferencesList() {
    return Collections.unmodifiableList(referencesList);
  }

  public void addReference(Reference reference) {
    this.referencesList.add(reference);
  }

  public String getSourceCollection() {
    return sourceCollection;
  }

  public void setSourceCollection(String sourceCollection) {
    this.sourceCollection = sourceCollection;
  }

  /**
   * Adds each of polindexId, sourceId and title only when it is not blank. For example, polindexId
   * "P1" with blank sourceId and title and index 3 gives "ArticleOXM - polindexId: [P1] index in
   * file: [3]".
   */
  public String getDescription() {
    StringBuilder sb = new StringBuilder("ArticleOXM - ");
    if (StringUtils.isNotBlank(polindexId)) {
      sb.append("polindexId: [").append(polindexId).append("] ");
    }
    if (StringUtils.isNotBlank(sourceId)) {
      sb.append("sourceId: [").append(sourceId).append("] ");
    }
    if (StringUtils.isNotBlank(title)) {
      sb.append("title: [").append(title).append("] ");
    }
    sb.append("index in file: [").append(indexInFile).append("]");
    return sb.toString();
  }

  public List<String> getAlternativeTitles() {
    return Collections.unmodifiableList(alternativeTitles);
  }

  /**
   * Null, empty and whitespace-only titles are dropped, so the list holds only non-blank entries.
   */
  public void addAlternativeTitle(String altTitle) {
    if (StringUtils.isNotBlank(altTitle)) {
      this.alternativeTitles.add(altTitle);
    }
  }

  public int getIndexInFile() {
    return indexInFile;
  }

  public void setIndexInFile(int indexInFile) {
    this.indexInFile = indexInFile;
  }

  public boolean isDraft() {
    return draft;
  }

  public void setDraft(boolean draft) {
    this.draft = draft;
  }

}

/*
 * Wraps an Article for an edit form. The Article constructor copies its contributors,
 * institutions, references and alternative titles into editable view objects, keyed or ordered by
 * list position. Title, pages, type, language and draft flag go straight to the wrapped Article
 * through the setters. buildArticle later writes the edited collections back into that same
 * Article instance and returns it. Institutions go into the InstitutionBuilder before
 * contributors, because a contributor's affiliation is only linked when the builder already holds
 * an institution under that key.
 */
package pl.edu.sybeto.pci.web.user.action.article.viewobject;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.pci.domain.converter.ReferenceNormalizer;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.ArticleType;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.Institution;
import pl.edu.sybeto.pci.domain.model.InstitutionBuilder;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;

public class ArticleViewObject {

    /**
     * Shared by all instances; addReferences uses it to clean each reference text before the text
     * is matched against existingReferences.
     */
    private static final ReferenceNormalizer referenceNormalizer = new ReferenceNormalizer();

    // ==================== FIELDS ====================

    private final Article article;

    /**
     * Keys are positions in the article's contributor list (0, 1, 2, ...); the form may leave gaps
     * or null values, which addContributors skips.
     */
    private SortedMap<Integer, ContributorViewObject> contributors = Maps.newTreeMap();
    /**
     * The integer key doubles as the institution reference: the institution at index 2 is
     * registered as "2", and a contributor affiliation entry 2 → true links to it.
     */
    private SortedMap<Integer, InstitutionNameViewObject> institutions = Maps.newTreeMap();
    private List<ReferenceViewObject> references = Lists.newArrayList();
    private final List<String> altTitles = Lists.newArrayList();
    /**
     * Only stored and returned for the form; buildArticle does not read it.
     */
    private String origJournalIssueId = null;

    /**
     * Held for the form only, like manyContributors; nothing here reads either value except its
     * getter.
     */
    private String manyReferences;
    private String manyContributors;

    /**
     * When true, buildArticle writes no contributors or institutions from this object and copies
     * the flag to the article.
     */
    private boolean noContributros;
    private boolean noReferences;
    /**
     * When false, addAltTitles leaves the article with no alternative titles, even if altTitles
     * still has entries.
     */
    private boolean altTitleVisible = false;

    /**
     * Filled only by the Article constructor. When two references share the same text, the later
     * one overwrites the earlier, so that text maps to the last such Reference.
     */
    private final Map<String, Reference> existingReferences =  new HashMap<String, Reference>(); // referenceText => Reference


    // ==================== CONSTRUCTORS ====================

    public ArticleViewObject(Article article) {
        this.article = article;

        if (!article.isNoContributors()) {
            prepareContributorsForView(article);
            prepareInstitutionsForView(article);
        }
        noContributros = article.isNoContributors();

        if (!article.isNoReferences()) {
            prepareReferencesForView(article);
        }
        noReferences=article.isNoReferences();
        prepareAltTitlesForView(article);
        // Visibility starts as true exactly when the article already has at least one alternative
        // title.
        altTitleVisible = CollectionUtils.isNotEmpty(article.getAltTitles());
    }

    /**
     * Starts a new, non-draft article in the given language. All collections are empty and both
     * "no" flags are false, so a later buildArticle writes no contributors, references or alt
     * titles unless the form fills them in.
     */
    public ArticleViewObject(String defaultLanguageCode) {
        article = new Article();
        article.setDraft(false);
        article.setLanguageCode(defaultLanguageCode);
    }

    // ==================== LOGIC ====================

    public Article buildArticle() {
        InstitutionBuilder builder = addInstitutions();
        addContributors(builder);
        addReferences();
        addAltTitles();
        article.setTitle(StringUtils.normalizeSpace(article.getTitle()));
        return article;
    }

    /**
     * Wraps each reference in list order and indexes the original by its text, so buildForArticle
     * can hand back the same Reference object when the text is unchanged.
     */
    private void prepareReferencesForView(Article article) {
        ListIterator<Reference> iter;
        for (iter = article.getReferences().listIterator();iter.hasNext();) {
            Reference ref = iter.next();
            references.add(new ReferenceViewObject(ref));
            existingReferences.put(ref.getRefText(), ref);
        }
    }

    /**
     * After next(), previousIndex() is the index of the element just returned, so the keys are 0,
     * 1, 2, ... in list order.
     */
    private void prepareInstitutionsForView(Article article) {
        ListIterator<Institution> iter;
        for (iter = article.getInstitutions().listIterator();iter.hasNext();) {
            Institution iName = iter.next();
            institutions.put(iter.previousIndex(),new InstitutionNameViewObject(iName));
        }
    }

    private void prepareAltTitlesForView(Article article) {
        altTitles.addAll(article.getAltTitles());
    }

    private void prepareContributorsForView(Article article) {
        ListIterator<Contributor> iter;
        for (iter = article.getContributors().listIterator();iter.hasNext();) {
            Contributor cntrb = iter.next();
            contributors.put(iter.previousIndex(),new ContributorViewObject(cntrb));
        }
    }

    /**
     * Skips null entries and entries with an empty name but keeps the other keys as they are. If
     * index 1 is blank, only "0" and "2" are registered, and affiliations pointing to 1 are later
     * dropped.
     */
    private InstitutionBuilder addInstitutions() {
        InstitutionBuilder builder = new InstitutionBuilder(article, false);
        if (!isNoContributors()) {
            for (Map.Entry<Integer, InstitutionNameViewObject> entry : institutions.entrySet()) {
                InstitutionNameViewObject institution = entry.getValue();
                if (institution != null && StringUtils.isNotEmpty(institution.getName())) {
                    String key = String.valueOf(entry.getKey());
                    builder.addInstitution(key, institution.getName());
                }
            }
        }
        return builder;
    }

    /**
     * A draft accepts a contributor with either name; a non-draft needs both. A row with only a
     * first name is therefore kept in a draft and silently dropped otherwise. Rows are visited in
     * ascending key order.
     */
    private void addContributors(InstitutionBuilder builder) {
        if (!isNoContributors()) {
            for (ContributorViewObject contributor : contributors.values()) {
                if (contributor != null) {
                    boolean emptyFirstName = StringUtils.isEmpty(contributor.getFirstName());
                    boolean emptyLastName = StringUtils.isEmpty(contributor.getLastName());

                    boolean bothNamesNotEmpty = !emptyFirstName && !emptyLastName;
                    boolean atLeastOneNameNotEmpty = !emptyFirstName || !emptyLastName;

                    if ((article.isDraft() && atLeastOneNameNotEmpty)
                            || (!article.isDraft() && bothNamesNotEmpty)) {
                        contributor.buildAndAddToArticle(builder, article);
                    }
                }
            }
        }
        article.setNoContributors(isNoContributors());
    }

    private void addReferences() {
        // Clears the article's references even when noReferences is set, so afterwards the article
        // holds only the references entered in the form.
        article.clearReferences();
        if (!isNoReferences()) {
            for (ReferenceViewObject refVO : references) {
                if (StringUtils.isNotEmpty(refVO.getRefText())) {
                    // The cleaned text is written back to the view object, so both the lookup in
                    // existingReferences and any new Reference use it. An original Reference is
                    // reused only when its stored text already equals the normalized form.
                    String refTextCleaned = referenceNormalizer.normalizeReference(refVO.getRefText());
                    refVO.setRefText(refTextCleaned);
                    article.addReference(refVO.buildForArticle(existingReferences));
                }
            }
        }
        article.setNoReferences(isNoReferences());
    }

    private void addAltTitles() {
        // Always cleared first. Blank entries are skipped, and the others have their whitespace
        // collapsed before being added.
        article.clearAltTitles();
        if(altTitleVisible){
            for(String altTitle : altTitles){
                if(StringUtils.isNotBlank(altTitle)){
                    article.addAltTitle(StringUtils.normalizeSpace(altTitle));
                }
            }
        }

    }

    /**
     * These clear methods empty only the form-side collections; the wrapped Article changes at the
     * next buildArticle.
     */
    public void clearContributors(){
        contributors.clear();
    }

    public void clearInstitutions(){
        institutions.clear();
    }

    public void clearReferences(){
        references.clear();
    }

    public void clearAltTitles(){
        altTitles.clear();
    }

    // ==================== GETTERS ====================


    public JournalIssue getJournalIssue() {
        return article.getJournalIssue();
    }

    public String getTitle() {
        return article.getTitle();
    }

    /**
     * Returns the live list, not a copy, so the form binding can write entries into it directly;
     * the map and list getters below behave the same way.
     */
    public List<String> getAltTitles(){
        return altTitles;
    }

    public String getPagesFromTo() {
        return article.getPagesFromTo();
    }

    public String getType() {
        // Exposes the enum constant's name, or null when no type is set.
        return (article.getType() == null) ? null : article.getType().name();
    }

    public String getLanguage() {
        return article.getLanguageCode();
    }

    public Map<Integer, InstitutionNameViewObject> getInstitutions() {
        return institutions;
    }

    public Map<Integer, ContributorViewObject> getContributors() {
        return contributors;
    }

    public List<ReferenceViewObject> getReferences() {
        return references;
    }

    public boolean isNoReferences() {
        return noReferences;
    }

    public boolean isNoContributors() {
        return noContributros;
    }

    public String getManyReferences() {
        return manyReferences;
    }

    public String getOrigJournalIssueId() {
        return origJournalIssueId;
    }

    /**
     * The form calls the draft flag "outline"; this getter and setOutline read and write
     * Article.isDraft directly.
     */
    public boolean isOutline() {
        return article.isDraft();
    }

    public String getManyContributors() {
        return manyContributors;
    }

    public boolean isAltTitleVisible() {
        return altTitleVisible;
    }

    // ==================== SETTERS =================


    public void setJournalIssue(JournalIssue journalIssue) {
        article.setJournalIssue(journalIssue);
    }

    public void setTitle(String title) {
        article.setTitle(title);
    }

    public void setPagesFromTo(String pagesFromTo) {
        article.setPagesFromTo(pagesFromTo);
    }

    public void setType(String typeCode) {
        // An empty or null code clears the type; any other code goes through
        // ArticleType.valueOfCode.
        ArticleType type = StringUtils.isEmpty(typeCode) ? null : ArticleType.valueOfCode(typeCode);
        article.setType(type);
    }

    public void setLanguage(String lang) {
        article.setLanguageCode(lang);
    }

    /**
     * Replaces the map instance with the one supplied, which buildArticle then iterates; the map
     * setters below work the same way.
     */
    public void setInstitutions(SortedMap<Integer, InstitutionNameViewObject> institutions) {
        this.institutions = institutions;
    }

    public void setContributors(SortedMap<Integer, ContributorViewObject> contributors) {
        this.contributors = contributors;
    }

    public void setReferences(List<ReferenceViewObject> references) {
        this.references = references;
    }

    public void setNoReferences(boolean noReferences) {
        this.noReferences = noReferences;
    }

    public void setNoContributors(boolean noContributors) { this.noContributros = noContributors; }

    public void setManyReferences(String manyReferences) {
        this.manyReferences = manyReferences;
    }

    public void setManyContributors(String manyContributors) {
        this.manyContributors = manyContributors;
    }

    public void setOutline(boolean outline) {
        article.setDraft(outline);
    }

    public void setOrigJournalIssueId(String origJournalIssueId) {
        this.origJournalIssueId = origJournalIssueId;
    }

    public void setAltTitleVisible(boolean altTitleVisible) {
        this.altTitleVisible = altTitleVisible;
    }
}

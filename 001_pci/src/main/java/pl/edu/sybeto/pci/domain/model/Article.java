/*
 * Domain model of a journal article: title, type, language, pages, and ordered lists of
 * alternative titles, institutions, contributors, references and identifiers. The article owns the
 * lists. Getters return read-only views, and changes go through add and clear methods that check
 * their inputs. Its place in the hierarchy is the parent JournalIssue, which getAncestors follows
 * up to the journal. Draft mode relaxes the contributor check, and each of the two "no ..." flags
 * can be turned on only while its matching list is empty.
 */
package pl.edu.sybeto.pci.domain.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.data.annotation.Transient;

public class Article extends HierarchicEntity {
	
	/**
	 * Spring Data's Transient annotation leaves this link out of persistence, so it must be
	 * restored after loading, for example by JournalIssue.loadArticles.
	 */
	@Transient
	private JournalIssue issue;
	
	private ArticleType type;
	
	private String languageCode;
	
	private String title;
	
	private String pagesFromTo;
	
	private boolean noReferences;
	
	private boolean noContributors;
	
	/**
	 * While true, contributors may be added without a last name.
	 */
	private boolean draft = false;
	
	private final List<String> altTitles = Lists.newArrayList(); 
	
	private final List<Institution> institutions = Lists.newArrayList();
	
	private final List<Contributor> contributors = Lists.newArrayList();	
	
	private final List<Reference> references = Lists.newArrayList();
	
	private final List<Identifier> identifiers = Lists.newArrayList();
	
	private String sourceCollection;
		
	private String sourceId;

	public Article() {
		super();
	}


	public Article(String title) {
		this.title = title;
	}

	public Article(String id, JournalIssue issue) {
		// Sets the id field inherited from the entity base class directly.
		this.id = id;
		this.issue = issue;
	}

	public JournalIssue getJournalIssue() {
		return issue;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getAltTitles() {
		return Collections.unmodifiableList(altTitles);
	}

	public List<Institution> getInstitutions() {
		return Collections.unmodifiableList(institutions);
	}

	public List<Identifier> getIdentifiers() {
		return Collections.unmodifiableList(identifiers);
	}

	public List<Contributor> getContributors() {
		return Collections.unmodifiableList(contributors);
	}

	public boolean isNoReferences() {
		return noReferences;
	}

	public List<Reference> getReferences() {
		return Collections.unmodifiableList(references);
	}

	public String getPagesFromTo() {
		return pagesFromTo;
	}


	public String getSourceCollection() {
		return sourceCollection;
	}


	public String getSourceId() {
		return sourceId;
	}


	public boolean isNoContributors() {
		return noContributors;
	}


	public boolean isDraft() {
		return draft;
	}


	/**
	 * Requires a non-null title. A title of up to 110 characters is returned unchanged. A
	 * 200-character title becomes its first 105 characters plus " ...", 109 characters in all.
	 */
	public String getTitle110() {
		final int LIMIT = 110;
		return title.length() <= 110 ? title : title.substring(0, LIMIT - 5) + " ...";
	}


	@Override
	public List<Entity> getAncestors() {
		// Gives [issue, journal] when both links are set, [issue] when the issue has no journal,
		// and an empty list when there is no issue.
		if (getJournalIssue() == null) {
			return Collections.emptyList();	
		} else {
			return ImmutableList.<Entity>builder()
					.add(getJournalIssue())
					.addAll(getJournalIssue().getAncestors())
					.build();
		}
	}


	/**
	 * A negative index throws IllegalArgumentException. An index at or beyond the list size
	 * returns null instead of throwing.
	 */
	public Institution getInstitution(int index) {
		Preconditions.checkArgument(index >= 0);
		return index < institutions.size() ? institutions.get(index) : null; 
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("id", getId())
				.add("title", getTitle())
				.toString();
	}	
	
	Institution addInstitution(String institutionName) {
		Preconditions.checkArgument(StringUtils.isNotBlank(institutionName));
		// Each institution takes the current list size as its index, so indexes follow insertion
		// order 0, 1, 2 until clearInstitutions resets the count.
		Institution inst = new Institution(institutionName, institutions.size());
		institutions.add(inst);
		return inst;
	}	
	
	void clearContributors() {
		contributors.clear();
	}

	void clearInstitutions() {
		institutions.clear();
	}	
	

	public void clearReferences() {
		references.clear();
	}
	
	public void clearAltTitles() {
		altTitles.clear();
	}

	public void addIdentifier(Identifier identifier) {
		identifiers.add(identifier);
	}
	
	public Contributor addContributor(String firstName, String lastName) {
		Contributor result = new Contributor(firstName, lastName);
		addContributor(result);
		return result;
	}

	public void addContributor(Contributor contributor) {
		Preconditions.checkArgument(contributor != null);
		// The last-name check applies only to non-draft articles and uses the draft flag at the
		// time of adding; changing the flag later does not recheck contributors already added.
		if (!draft) {
			Preconditions.checkArgument(StringUtils.isNotBlank(contributor.getLastName()));
		}
		contributors.add(contributor);
	}	
	
	public void addReference(Reference reference) {
		Preconditions.checkArgument(reference != null);
		Preconditions.checkArgument(StringUtils.isNotBlank(reference.getRefText()));
		references.add(reference);
	}
	

	public Reference addReference(String refText) {
		Preconditions.checkArgument(StringUtils.isNotBlank(refText));
		
		Reference ref = new Reference(refText);
		references.add(ref);
		return ref;
	}

	public void addAltTitle(String altTitle) {
		Preconditions.checkArgument(StringUtils.isNotBlank(altTitle));
		altTitles.add(altTitle);
	}
	
	@Override
	public <R> R accept(EntityVisitor<R> visitor) {
		return visitor.visit(this);
	}

	public void setJournalIssue(JournalIssue journalIssue) {
		this.issue = journalIssue;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setPagesFromTo(String pagesFromTo) {
		this.pagesFromTo = pagesFromTo;
	}


	public void setNoReferences(boolean noReferences) {
		// The check runs only when the flag is turned on; turning it off is always allowed.
		if (noReferences && CollectionUtils.isNotEmpty(references)) {
			throw new IllegalArgumentException(
					"cannot set 'no references' flag on article [" + this + "], because there exists [" + references.size()
							+ "] references; remove them first.");
		}
		this.noReferences = noReferences;
	}


	public void setNoContributors(boolean noContributors) {
		// Same rule as setNoReferences, applied to contributors.
		if (noContributors && CollectionUtils.isNotEmpty(contributors)) {
			throw new IllegalArgumentException(
					"cannot set 'no contributors' flag on article [" + this + "], because there exists [" + contributors.size()
							+ "] contributors; remove them first.");
		}

		this.noContributors = noContributors;
	}


	public void setDraft(boolean draft) {
		this.draft = draft;
	}


	public void setSourceCollection(String sourceCollection) {
		this.sourceCollection = sourceCollection;
	}


	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}


	public String getLanguageCode() {
		return languageCode;
	}


	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}


	public ArticleType getType() {
		return type;
	}


	public void setType(ArticleType type) {
		this.type = type;
	}
	
}

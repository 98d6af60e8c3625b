/*
 * Domain model of a journal issue, placed under a parent Journal by optional year, volume and
 * number strings. Whether volume and number are present decides its HierarchyStyle, and the parts
 * present make up getFullName. setYear also derives publishedYear through YearExtractor;
 * publishedYear stays -1 until a year is set. loadArticles replaces the transient article list and
 * binds each article to this issue, rejecting articles bound to a different issue.
 */
package pl.edu.sybeto.pci.domain.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.annotation.Transient;

import pl.edu.sybeto.pci.domain.model.util.YearExtractor;

public class JournalIssue extends HierarchicEntity {
	
	/**
	 * Labels which of volume and number an issue has. The year plays no part, so an issue with
	 * neither is YEAR even when it has no year.
	 */
	public static enum HierarchyStyle {
	VOLUME_ISSUE, NUMBER, VOLUME, YEAR;
		
		// indexed by [has volume][has issue]
		private static final HierarchyStyle[][] VOLUME_ISSUE_MATRIX = {
			{YEAR,   NUMBER},
			{VOLUME, VOLUME_ISSUE}
		};
		
		public static HierarchyStyle getByVolumeIssue(boolean volume, boolean issue) {
			int volumeIndex = volume ? 1 : 0;
			int issueIndex = issue ? 1 : 0;
			// For example, a volume and no number give [1][0], which is VOLUME; both give
			// VOLUME_ISSUE.
			return VOLUME_ISSUE_MATRIX[volumeIndex][issueIndex];
		}
	}	

	/**
	 * Kind of the issue, as named in import files.
	 */
	public static enum IssueType {
		REGULAR, SPECIAL, SUPPLEMENT
	}

	/**
	 * How the volume is numbered, as named in import files.
	 */
	public static enum VolumeType {
		ARABIC, ROMAN, TEXT
	}

	@Transient
	private Journal journal;
	
	private String year;
	
	private String volume;
	
	private String number;
	
	private IssueType issueType;
	
	private VolumeType volumeType;
	
	/**
	 * -1 marks that no year has been set.
	 */
	private int publishedYear = -1;

	@Transient
	private final List<Article> articles = Lists.newArrayList();
	
	public JournalIssue() {
		super();
	}	
	
	public JournalIssue(String id) {
		super(id);
	}	

	public JournalIssue(Journal owner) {
		Preconditions.checkArgument(owner != null); 
		this.journal = owner;
	}

	public Journal getJournal() {
		return journal;
	}

	public String getVolume() {
		return volume;
	}
	
	public String getYear() {
		return year;
	}

	public String getNumber() {
		return number;
	}

	public List<Article> getArticles() {
		return Collections.unmodifiableList(articles);
	}
	
	public int getPublishedYear() {
		return publishedYear;
	}
	
	public void loadArticles(Collection<Article> articles) {
		Preconditions.checkArgument(articles != null);
		
		// Each article is checked and bound before the list changes. A rejected article leaves the
		// list as it was, but the articles before it already point at this issue.
		for (Article article : articles) {
			checkAndBindArticle(article);
		}
		
		this.articles.clear();
		this.articles.addAll(articles);
	}
	
	@Override
	public List<Entity> getAncestors() {
		if (getJournal() == null) {
			return Collections.emptyList();
		} else {
			return ImmutableList.of((Entity) getJournal());
		}
	}

	/**
	 * Blank or whitespace-only values count as absent, here and in hasVolume and hasYear.
	 */
	public boolean hasIssue() {
		return StringUtils.isNotBlank(number);
	}
	
	public boolean hasVolume() {
		return StringUtils.isNotBlank(volume);
	}			
	
	public boolean hasYear() {
		return StringUtils.isNotBlank(year);
	}	

	public String getFullName() {
		// Parts are joined in year, volume, number order, skipping blanks. Year "2010", volume "5"
		// and no number give "2010, 5"; with none present the result is an empty string.
		List<String> nameParts = Lists.newArrayList();
		if (hasYear()) {
			nameParts.add(year);
		}
		if (hasVolume()) {
			nameParts.add(volume);
		}
		if (hasIssue()) {
			nameParts.add(number);
		}
		
		return StringUtils.join(nameParts, ", ");
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("id", getId())
				.add("style", getHierarchyStyle())
				.add("year", getYear())
				.add("volume", getVolume())
				.add("issue", getNumber())
				.toString();
	}	
	
	@Override
	public <R> R accept(EntityVisitor<R> visitor) {
		return visitor.visit(this);
	}

	public HierarchyStyle getHierarchyStyle() {
		return HierarchyStyle.getByVolumeIssue(hasVolume(), hasIssue());
	}	
	
	private void checkAndBindArticle(Article article) {
		// An article with no issue is accepted; one bound to an issue with a different id throws.
		if (article.getJournalIssue() != null && !article.getJournalIssue().getId().equals(getId())) {
			throw new IllegalArgumentException(article + " bounded to another joutrnalIssue");
		}
		
		article.setJournalIssue(this);		
	}
	
	public void setVolume(String volume) {
		// Trimmed on set, as is the number; the year is stored as given.
		this.volume = StringUtils.trim(volume);
	}

	public void setNumber(String number) {
		this.number = StringUtils.trim(number);
	}

	public void setYear(String year) {
		this.year = year;
		this.publishedYear = YearExtractor.extractYear(year);
	}

	public void setJournal(Journal journal) {
		this.journal = journal;
	}

	public IssueType getIssueType() {
		return issueType;
	}

	public void setIssueType(IssueType issueType) {
		this.issueType = issueType;
	}

	public VolumeType getVolumeType() {
		return volumeType;
	}

	public void setVolumeType(VolumeType volumeType) {
		this.volumeType = volumeType;
	}
}

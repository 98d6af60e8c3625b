/*
 * Domain model of a journal, the top of the hierarchy, so it has no ancestors. ISSN and eISSN are
 * normalized and validated each time they are set, and a failed validation is only logged.
 * pwwValues maps a year to a decimal value. loadIssues replaces the transient issue list and
 * points each issue back to this journal, rejecting issues already bound to a different one.
 */
package pl.edu.sybeto.pci.domain.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.annotation.Transient;

import pl.edu.sybeto.pci.domain.validation.IssnValidator;

public class Journal extends HierarchicEntity {

	private static final Logger logger = LoggerFactory.getLogger(Journal.class);
	
	@Transient
	private final List<JournalIssue> issues = Lists.newArrayList();
	
	private String title;
	
	private String issn;
	
	private String eissn;
	
	private String publisherName;	
	
	private String pbnId;
	
	private boolean approved;
	
	private final Map<Integer, BigDecimal> pwwValues = new HashMap<>();
	
	private static final String EN_DASH = "\u2013";
	private static final String EM_DASH = "\u2014";
	private static final String HYPHEN = "-";
	
	public Journal() {
		super();
	}
	
	public Journal(String id) {
		super(id);
	}

	public Journal(String title, String issn) {
		// Goes through the setters, so the ISSN is normalized and validated here too.
		setTitle(title);
		setIssn(issn);
	}

	public String getTitle() {
		return title;
	}

	public String getIssn() {
		return issn;
	}
	
	public String getEissn() {
		return eissn;
	}

	public String getPublisherName() {
		return publisherName;
	}	
	
	public String getPbnId() {
		return pbnId;
	}
	
	/**
	 * Returns null for a year with no stored value.
	 */
	public BigDecimal getPwwValueForYear(int year) {
		return pwwValues.get(year);
	}
	
	public Map<Integer, BigDecimal> getPwwValues() {
		return Collections.unmodifiableMap(pwwValues);
	}
	
	public boolean isApproved() {
		return approved;
	}
	
	public List<JournalIssue> getIssues() {
		return Collections.unmodifiableList(issues);
	}

	@Override
	public List<Entity> getAncestors() {
		return Collections.emptyList();
	}
	
	public void loadIssues(Collection<JournalIssue> issues) {
		Preconditions.checkArgument(issues != null);
		
		// Each issue is checked and bound before the list changes. A rejected issue leaves the
		// list as it was, but the issues before it already point at this journal.
		for (JournalIssue issue : issues) {
			checkAndBindIssue(issue);
		}
		
		this.issues.clear();
		this.issues.addAll(issues);
	}

	private void checkAndBindIssue(JournalIssue issue) {
		// An issue with no journal is accepted; one bound to a journal with a different id throws.
		if (issue.getJournal() != null && !issue.getJournal().getId().equals(getId())) {
			throw new IllegalArgumentException(issue + " bounded to another joutrnal");
		}
		
		issue.setJournal(this);
	}	
	
	/**
	 * A null value is skipped. Any result other than VALID logs a warning with the field label and
	 * the result name, and the caller stores the value anyway.
	 */
	public void validateIssn(String issn, String issnType) {
		if (issn != null) {
			IssnValidator.ValidationResult res = IssnValidator.validateIssn(issn);
			if (res != IssnValidator.ValidationResult.VALID) {
				logger.warn("Invalid " + issnType + " " + issn + " - " + res.name());
			}
		}
	}
	
	public static String normalizeIssn(String issn) {
		// Blank input becomes null. Otherwise en and em dashes become hyphens, spaces are removed
		// and letters are upper-cased, so "1234–567x" becomes "1234-567X".
		return StringUtils.isBlank(issn) ? null : issn.replace(EN_DASH, HYPHEN).replace(EM_DASH, HYPHEN).replace(" ", "").toUpperCase();
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("id", getId())
				.add("title", getTitle())
				.add("issn", getIssn())
				.toString();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEissn(String eissn) {
		eissn = normalizeIssn(eissn);
		validateIssn(eissn, "eissn");
		this.eissn = eissn;
	}

	public void setPbnId(String pbnId) {
		this.pbnId = pbnId;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public void setIssn(String issn) {
		issn = normalizeIssn(issn);
		validateIssn(issn, "issn");
		this.issn = issn;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}
	
	public void setPwwValue(int year, BigDecimal pww) {
		// Setting a year again replaces its value.
		pwwValues.put(year, pww);
	}
	
	@Override
	public <R> R accept(EntityVisitor<R> visitor) {
		return visitor.visit(this);
	}
	
}

/*
 * Visitor returning R, with one visit overload each for journals, issues and articles.
 */
package pl.edu.sybeto.pci.domain.model;

/**
 * {@link Entity} visitor.
 */
public interface EntityVisitor<R> {

	R visit(Journal journal);

	R visit(JournalIssue journalIssue);

	R visit(Article article);
}

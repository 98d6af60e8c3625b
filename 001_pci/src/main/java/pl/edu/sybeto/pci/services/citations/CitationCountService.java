/*
 * Declares integer citation counts for a journal issue, given by journal id, year, volume and
 * number, plus a count for a whole year.
 */
package pl.edu.sybeto.pci.services.citations;

public interface CitationCountService {
	
	int countCitations(String journalId, int year, int volume, int number);
	
	int countOutgoingCitations(String journalId, int year, int volume, int number);
	
	int countSelfCitations(String journalId, int year, int volume, int number);
	
	int countAllCitations(int year);
	
}

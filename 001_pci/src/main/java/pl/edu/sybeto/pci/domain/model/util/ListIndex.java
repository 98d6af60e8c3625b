/*
 * Gives the neighbouring position in a list, or null when that step would leave the list or the
 * start index is already outside it.
 */
package pl.edu.sybeto.pci.domain.model.util;

import java.util.List;

public class ListIndex {

	public static Integer nextIndex(List list, int index) {
		// For a list of size 3, index 1 gives 2, and index 2 gives null.
		if (index >= 0 && index < list.size() - 1) {
			return index + 1;
		}
		return null;
	}
	
	public static Integer previousIndex(List list, int index) {
		if (index >= 1 && index < list.size()) {
			return index - 1;
		}
		return null;
	}
	
}

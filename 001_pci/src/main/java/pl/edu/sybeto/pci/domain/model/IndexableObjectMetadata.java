/*
 * Adds an indexed flag and indexing date to entity metadata, exposed through getters only.
 */
package pl.edu.sybeto.pci.domain.model;

import java.util.Date;

public class IndexableObjectMetadata extends ObjectMetadata {

	private boolean indexed;
	private Date indexedDate;

	public boolean isIndexed() {
		return indexed;
	}

	public Date getIndexedDate() {
		return indexedDate;
	}
}

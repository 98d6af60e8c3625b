package pl.edu.sybeto.pci.repository.dirty;

import java.util.List;

/**
 * The listener to process objects marked as dirty
 */
public interface DirtyObjectListener<E> {

	void processDeleted(List<? extends E> deleted);

	<O extends E> void processModified(List<DirtyObject<O>> chunk);

	/**
	 * Called before a full rebuild, ahead of every repository marking all its objects dirty.
	 */
	void resetAll();

}

/*
 * The repository side of dirty tracking: it lists flagged modified and deleted objects, clears
 * those flags once they are handled, and can flag everything for a full rebuild.
 */
package pl.edu.sybeto.pci.repository.dirty;

import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;

public interface DirtyFlagAwareRepository<E> {

	public void markAllDirty();

	public void clearDirtyFlag(List<DirtyObject<E>> dirtyObjects);
	public void clearDirtyFlag(E...objects);

	public void clearDirtyDeleted(List<E> objects);
	public void clearDirtyDeleted(E...objects);

	public Cursor<DirtyObject<E>> iterateDirty();
	public Cursor<E> iterateDirtyDeleted();
	
}

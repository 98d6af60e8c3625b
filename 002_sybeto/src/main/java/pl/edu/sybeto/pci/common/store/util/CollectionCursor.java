/*
 * Serves a Cursor from an in-memory copy of the given collection, and close() does nothing.
 * iterator(), size() and toList() all read the one copied list, so iterating does not use it up.
 */
package pl.edu.sybeto.pci.common.store.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;

/**
 * A cursor that is backed with a Collection.
 *
 * @param <E>
 */
public class CollectionCursor<E> implements Cursor<E> {

	private final List<E> list;
	
	public CollectionCursor(Collection<E> list) {
		this.list = new ArrayList<>(list);
	}

	@Override
	public Iterator<E> iterator() {
		return list.iterator();
	}

	@Override
	public void close() {
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public List<E> toList() {
		// Returns the internal list itself, so changes to it show in later calls.
		return list;
	}

}

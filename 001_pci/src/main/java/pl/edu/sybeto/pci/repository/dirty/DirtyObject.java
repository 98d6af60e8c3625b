package pl.edu.sybeto.pci.repository.dirty;

/**
 * Pairs the current object with its last processed snapshot. The snapshot may be null.
 */
public class DirtyObject<E> {
	
	private final E object;

	//snapshot of the object as it was last processed
	private final E lastProcessedSnapshot;

	
	public DirtyObject(E object, E lastProcessedSnapshot) {
		this.object = object;
		this.lastProcessedSnapshot = lastProcessedSnapshot;
	}

	public E getObject() {
		return object;
	}

	public E getLastProcessedSnapshot() {
		return lastProcessedSnapshot;
	}

}

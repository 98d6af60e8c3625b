package pl.edu.sybeto.pci.services.importer.batch.reader;

/**
 * Supplies the items of one resource; the reader calls next only after hasNext returns true.
 */
public interface ItemIterator<T> {

	/**
	 * See {@link java.util.Iterator#hasNext()}
	 */
	boolean hasNext();

	/**
	 * Returns the next item.
	 */
	T next();
}

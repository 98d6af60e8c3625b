/*
 * Closeable, iterable result set that also reports its size and converts to a list.
 */
package pl.edu.sybeto.pci.common.store.api;

import java.util.List;

public interface Cursor<E> extends Iterable<E>, AutoCloseable {

    @Override
    void close();

    int size();

    List<E> toList();
}

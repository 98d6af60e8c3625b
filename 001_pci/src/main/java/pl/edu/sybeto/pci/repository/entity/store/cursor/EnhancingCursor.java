/*
 * Wraps a cursor and presents each element converted by a Guava function, while close and size go
 * straight to the wrapped cursor.
 */
package pl.edu.sybeto.pci.repository.entity.store.cursor;

import com.google.common.base.Function;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import pl.edu.sybeto.pci.common.store.api.Cursor;

public class EnhancingCursor<E, F> implements Cursor<F> {
    private final Cursor<E> cursor;
    private final Function<E, F> enhancingFunction;

    public EnhancingCursor(Cursor<E> cursor, Function<E, F> enhancingFunction) {
        this.cursor = cursor;
        this.enhancingFunction = enhancingFunction;
    }

    @Override
    public Iterator<F> iterator() {
        // Conversion is lazy: the function runs on each element as the iterator reaches it, and
        // again on every new iteration.
        return Iterators.transform(cursor.iterator(), enhancingFunction);
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public int size() {
        return cursor.size();
    }

    @Override
    public List<F> toList() {
        // Lists.transform returns a view, so the function runs on each get rather than once per
        // element.
        return Lists.transform(cursor.toList(), enhancingFunction);
    }
}

/*
 * Unwraps a list of dirty objects into their current objects as a lazy Guava view, so each element
 * is read through getObject on access and follows changes to the input list.
 */
package pl.edu.sybeto.pci.repository.dirty;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

public class DirtyObjectUtils {

	public static <E> List<E> transformToObjectList(List<DirtyObject<E>> input) {
		Function<DirtyObject<E>, E> function = toObjectFunction();
		return Lists.transform(input, function);
	}

	private static <E> Function<DirtyObject<E>, E> toObjectFunction() {
		return new Function<DirtyObject<E>, E>() {
			@Override
			public E apply(DirtyObject<E> input) {
				return input.getObject();
			}
		};
	}

}

/*
 * Caches Class.forName results in a static concurrent map keyed by class name, and forwards setter
 * calls to a same-named utility in another package.
 */
package pl.edu.sybeto.pci.common.util;

import com.google.common.base.Preconditions;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class ReflectionUtil {

	private static Map<String,Class<?>> classForNameMap = new ConcurrentHashMap<String, Class<?>>(50);

	/**
	 * Wersja {@link Class#forName(String)} ze zbuforowaniem wyniku.
	 * @param className
	 */
	public static Class<?> cachedForName(String className) {
		// Null or blank names fail with IllegalArgumentException before any lookup is made.
		Preconditions.checkArgument(StringUtils.isNotBlank(className));

		Class<?> clazz = null;

		if(classForNameMap.containsKey(className))
			return classForNameMap.get(className);

		try {
			clazz = Class.forName(className);
			classForNameMap.put(className, clazz);
			return clazz;
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown unchecked and nothing is cached, so a later call with
			// the same name tries the lookup again.
			throw new RuntimeException(e);
		}

	}

	public static void invokeSetterEvenIfPrivate(Method setter, Object onObject, Object value) {
		pl.edu.sybeto.sedno.common.util.ReflectionUtil.invokeSetterEvenIfPrivate(setter, onObject, value);
	}

}

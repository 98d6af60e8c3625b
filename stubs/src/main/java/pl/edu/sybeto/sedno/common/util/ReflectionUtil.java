package pl.edu.sybeto.sedno.common.util;

import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

/**
 * Stand-in for the maker's platform class, written from its callers: calls a setter whatever its visibility.
 */
public class ReflectionUtil {

    /**
     * Reflective failures come out unchecked (see {@link ReflectionUtils#invokeMethod(Method, Object, Object...)}).
     */
    public static void invokeSetterEvenIfPrivate(Method setter, Object target, Object value) {
        ReflectionUtils.makeAccessible(setter);
        ReflectionUtils.invokeMethod(setter, target, value);
    }
}

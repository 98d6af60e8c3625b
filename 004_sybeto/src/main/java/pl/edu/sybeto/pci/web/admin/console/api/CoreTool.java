package pl.edu.sybeto.pci.web.admin.console.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * adnotacja oznacza narzędzie jako podstawowe (wyświetlane osobno w konsoli).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CoreTool {
}

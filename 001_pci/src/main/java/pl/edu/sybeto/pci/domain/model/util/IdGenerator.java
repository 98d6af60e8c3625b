/*
 * Builds entity ids as the lowercased simple class name, a hyphen and a random UUID, e.g.
 * "journal-" followed by the UUID for a class named Journal.
 */
package pl.edu.sybeto.pci.domain.model.util;

import java.util.UUID;

public class IdGenerator {

  public static String generateId(Class<?> entityClass) {
    return entityClass.getSimpleName().toLowerCase() + "-" + UUID.randomUUID();
  }

}

/* Stand-in for the maker's platform class, written from its callers. */
package pl.edu.sybeto.model.bwmeta;

/**
 * Marks what the transformers can write and read.
 */
public interface YExportable {
}

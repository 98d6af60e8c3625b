/*
 * Import source that subclasses unpack into a directory, each choosing the format from its own
 * input string.
 */
package pl.edu.sybeto.pci.services.importer.batch;

import java.io.IOException;

import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;

public abstract class ImportFile {
	
	public abstract void extractTo(String targetDir) throws IOException;



	abstract ImportResourceFormat importResourceFormat(String resourceFormat);
}

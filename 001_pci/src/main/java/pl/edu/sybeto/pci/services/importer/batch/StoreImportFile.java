/*
 * Writes a file-store entry into a directory according to its content type. XML is copied as one
 * file named after the entry, and ZIP is unpacked there.
 */
package pl.edu.sybeto.pci.services.importer.batch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.edu.sybeto.pci.common.store.api.FSFile;
import pl.edu.sybeto.pci.common.util.ZipUtil;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;

public class StoreImportFile extends ImportFile {

	// -- Data --
	
	private FSFile fsFile;
	
	// -- Constructors --

	public StoreImportFile(FSFile file) {
		this.fsFile = file;
	}

	// -- Logic --
	
	@Override
	public void extractTo(String targetDir) throws IOException {
		ImportResourceFormat importResourceFormat = importResourceFormat(fsFile.getContentType());
		if(importResourceFormat != null){
			switch(importResourceFormat){
			case XML:
			{
				// Resolving through resolveInTargetDir stops a stored name such as ../x.xml from
				// landing outside the target directory.
				File destinationFile = resolveInTargetDir(targetDir, fsFile.getFileName());
				fsFile.writeToFile(destinationFile);
				break;
			}
			case ZIP:
				// try-with-resources closes the store stream even when extraction fails.
				try(InputStream inputStream = fsFile.getInputStream()){
					ZipUtil.extractZip(inputStream, targetDir);
				}
				break;
			}
		}
	}
	
	private static File resolveInTargetDir(String targetDir, String fileName) throws IOException {
		File baseDir = new File(targetDir).getCanonicalFile();
		File file = new File(baseDir, fileName).getCanonicalFile();
		String basePath = baseDir.getPath();
		// The trailing separator stops a sibling such as /tmp/outside/a from passing as inside
		// /tmp/out by a plain prefix match.
		if(!basePath.endsWith(File.separator)){
			basePath = basePath + File.separator;
		}
		if(!file.getPath().startsWith(basePath)){
			throw new IOException("File " + fileName + " is outside of directory " + targetDir);
		}
		return file;
	}
	
	@Override
	ImportResourceFormat importResourceFormat(String importResoruceFormatName) {
		try{
			// valueOf is case-sensitive, so the content type must equal a constant name exactly;
			// otherwise null is returned and extractTo writes nothing.
			return ImportResourceFormat.valueOf(importResoruceFormatName);
		}catch(IllegalArgumentException e){
			return null;
		}
	}

}

/*
 * Unpacks a local file path into a directory when its file extension names the ZIP format.
 */
package pl.edu.sybeto.pci.services.importer.batch;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import pl.edu.sybeto.pci.common.util.ZipUtil;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceFormat;

public class LocalImportFile extends ImportFile {

	// -- Data --
	
	private String fileName;
	
	// -- Constructors --

	public LocalImportFile(String fileName) {
		this.fileName = fileName;
	}
	
	// -- Logic --
	
	@Override
	public void extractTo(String targetDir) throws IOException {
		FileInputStream fileInputStream = null;
		try{
			// The extension is upper-cased before lookup, so data.zip and DATA.ZIP both map to
			// ZIP; any other format opens no stream.
			if(importResourceFormat(fileName) == ImportResourceFormat.ZIP){
				fileInputStream = new FileInputStream(fileName);
				ZipUtil.extractZip(fileInputStream, targetDir);
			}
		}finally{
			// Runs whether or not a stream was opened, and closes it without raising errors.
			IOUtils.closeQuietly(fileInputStream);
		}
	}

	@Override
	ImportResourceFormat importResourceFormat(String fileName) {
		try{
			String formatName = FilenameUtils.getExtension(fileName).toUpperCase();
			return ImportResourceFormat.valueOf(formatName);
		}catch(IllegalArgumentException e){
			return null;
		}
	}
}

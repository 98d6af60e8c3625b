/*
 * Unpacks a ZIP stream entry by entry into a target directory, reading entries with Commons
 * Compress and copying bytes with Commons IO. Each entry name has backslashes turned into slashes,
 * is resolved under the target, and is checked to stay inside it. It is then created as a
 * directory if the name ends in '/', or written as a file after its parent directories are made.
 * The archive stream is closed when extraction ends, whether or not it fails.
 */
package pl.edu.sybeto.pci.common.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.io.IOUtils;

/**
 * Rozpakowywanie plików zapakowanych w ZIP.
 */
public class ZipUtil {

	/**
	 * Metoda rozpakowująca podane archiwum do określonego katalogu.
	 */
	public static void extractZip(InputStream stream, String destinationDirPath) throws IOException {
		extractZip(stream, new File(destinationDirPath));
	}
	
	/**
	 * Metoda rozpakowująca podane archiwum do określonego katalogu.
	 */
	public static void extractZip(InputStream stream, File destinationDir) throws IOException {
		ArchiveInputStream in = archiveInputStream(stream);
		try{
	 		// getNextEntry returns null after the last entry, which ends the loop, and the same
	 		// stream in supplies each entry's bytes.
	 		for (ArchiveEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				String name = normalizedName(entry);
				File destinationFile = new File(destinationDir, name);
				checkInsideDirectory(destinationDir, destinationFile);
				if (name.endsWith("/")) { // directory
					createDirectoryIfNotExists(destinationFile);
				} else { // file
					createDirectoryIfNotExists(destinationFile.getParentFile());
					writeToFile(in, destinationFile);
				}
			}
		}
		finally{
			IOUtils.closeQuietly(in);
		}
	}

	// chroni przed wpisami archiwum wskazującymi poza katalog docelowy (np. "../")
	private static void checkInsideDirectory(File destinationDir, File destinationFile) throws IOException {
		String dirPath = destinationDir.getCanonicalPath();
		String filePath = destinationFile.getCanonicalPath();
		// The trailing separator matters: for target /tmp/out and entry ../outx the canonical path
		// /tmp/outx starts with /tmp/out but not with /tmp/out/, so it is rejected.
		if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
			throw new IOException("Archive entry is outside of the target directory: " + destinationFile.getPath());
		}
	}

	private static void writeToFile(InputStream in, File destinationFile) throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(destinationFile));
		try{
			// Copies only the current entry's data, because the archive stream reports end of data
			// at the entry's end; out is set to null after close so the finally block does not
			// close it twice.
			IOUtils.copy(in, out);
			out.flush();
			out.close();
			out=null;
		}finally{
			IOUtils.closeQuietly(out);
		}		
	}

	private static ArchiveInputStream archiveInputStream(InputStream stream) throws IOException {
		try {
			return new ArchiveStreamFactory().createArchiveInputStream("zip", stream);
		} catch (ArchiveException e) {
			throw new IOException("Error occurred while decompressing ZIP file", e);
		}
	}

	private static String normalizedName(ArchiveEntry entry) {
		return entry.getName().replace('\\', '/');
	}

	public static void createDirectoryIfNotExists(File destinationFile) throws IOException {
		// The isDirectory check keeps mkdirs from being called for an existing directory; an
		// existing regular file at the path makes mkdirs fail and raises the exception.
		if (!destinationFile.isDirectory()) {
			if (!destinationFile.mkdirs()) {
				throw new IOException("Could not create directory " + destinationFile.getAbsolutePath());
			}
		}
	}
	
	
}

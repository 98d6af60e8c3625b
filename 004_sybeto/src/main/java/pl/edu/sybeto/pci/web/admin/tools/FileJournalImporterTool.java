/*
 * Hands the injected FileJournalImporter to AbstractJournalImporterTool through getJournalImporter
 * and supplies the tool's label.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.admin.imports.AbstractJournalImporter;
import pl.edu.sybeto.pci.admin.imports.FileJournalImporter;
import pl.edu.sybeto.pci.web.admin.console.api.DevelTool;

@Service
@DevelTool
public class FileJournalImporterTool extends AbstractJournalImporterTool {

	@Autowired
	private FileJournalImporter journalImporter;

	@Override
	public String getName() {
		// The placeholder is only label text; nothing here resolves it.
		return "imports journals from ${dataBootstrap_dir}/journals.csv";
	}

	@Override
	protected AbstractJournalImporter getJournalImporter() {
		return journalImporter;
	}

}

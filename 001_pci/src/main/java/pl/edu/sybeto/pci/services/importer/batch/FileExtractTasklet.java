/*
 * Unpacks one import input into a target directory as a single Spring Batch tasklet step. The type
 * string chooses between a file-store entry and a local path, the matching ImportFile subclass is
 * built, and its extractTo writes into the target directory. Lookup failures, type failures and
 * I/O failures are all raised as IMPORT_INTERNAL_ERROR import exceptions that carry a message
 * parameter. The setters must run before execute, because execute reads their fields directly.
 */
package pl.edu.sybeto.pci.services.importer.batch;

import java.io.IOException;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;

import pl.edu.sybeto.pci.common.store.api.FSFile;
import pl.edu.sybeto.pci.common.store.api.FileStore;
import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.event.EventParameter;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceType;
import pl.edu.sybeto.pci.services.importer.exceptions.ImportException;
import pl.edu.sybeto.pci.services.importer.exceptions.factory.ImportExceptionFactory;

public class FileExtractTasklet implements Tasklet {

	// -- Properties --
	
	private String  inputResource;
	
	/**
	 * Must name an ImportResourceType constant exactly, for example FILE_STORE_ID or LOCAL_FILE;
	 * any other value, null included, fails in importResourceType.
	 */
	private String	inputResourceType;
	
	private Resource targetDirectory;
	
	@Autowired
	private FileStore fileStore;
	
	@Autowired
	private ImportExceptionFactory exceptionFactory;
	
	// --Logic--

	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
		// With no input configured the step does nothing and still finishes.
		if(inputResource != null){
			ImportFile importFile = getImportFile();
			if(importFile != null){
				try {
					// getFile also throws IOException when the resource has no file-system form,
					// so that case ends in the same import exception.
					importFile.extractTo(targetDirectory.getFile().getAbsolutePath());
				} catch (IOException e) {
					throw exceptionFactory.forCode(EventCode.IMPORT_INTERNAL_ERROR).withCause(e).withParameter(EventParameter.MESSAGE_PARAM, "file " + inputResource + " does not exist").build();
				}
				// Marks the step as having read one item, so step statistics count the extracted
				// input.
				chunkContext.getStepContext().getStepExecution().setReadCount(1);
			}
		}
		// FINISHED makes Spring Batch run this tasklet once rather than repeat it.
		return RepeatStatus.FINISHED;
	}

	private ImportFile getImportFile() throws ImportException {
		ImportFile result = null;
		// Only the two handled constants produce a file; any other resolved type leaves result
		// null, and execute then skips extraction.
		switch(importResourceType()){
		case FILE_STORE_ID:
			result = createStoreImportFile();
			break;
		case LOCAL_FILE:
			result = new LocalImportFile(inputResource);
			break;
		}
		return result;
	}

	private ImportFile createStoreImportFile() {
		try{
			FSFile storeFile = fileStore.getFile(inputResource);
			ImportFile result = new StoreImportFile(storeFile);
			return result;
		}catch(ObjectNotFoundException e){
			throw exceptionFactory.forCode(EventCode.IMPORT_INTERNAL_ERROR).withCause(e).withParameter(EventParameter.MESSAGE_PARAM, "file " + inputResource + " not found in file store").build();
		}
	}

	private ImportResourceType importResourceType() {
		try{
			return ImportResourceType.valueOf(inputResourceType);
		}catch(Exception e){
			throw exceptionFactory.forCode(EventCode.IMPORT_INTERNAL_ERROR).withCause(e).withParameter(EventParameter.MESSAGE_PARAM, "unknown input resource type "+ inputResourceType).build();
		}
	}
	
	// --Setters--

	public void setInputResource(String inputResource) {
		this.inputResource = inputResource;
	}

	public void setInputResourceType(String inputResourceType) {
		this.inputResourceType = inputResourceType;
	}

	public void setTargetDirectory(Resource targetDirectory) {
		this.targetDirectory = targetDirectory;
	}
	
}

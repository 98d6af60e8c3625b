/*
 * Runs queued imports one at a time as Spring Batch jobs and keeps each stored import record in
 * step with the job outcome. On each scheduled tick, runOldestWaitingImport takes the oldest
 * not-yet-executed import and saves it as RUNNING with a start date. It then builds job parameters
 * from the import's resource, installs the import's user as current user and launches the BWMETA
 * or other-format job, mapping the result to FINISHED or FAILED. Any failure on that path becomes
 * a saved fatal event plus a FAILED record with an end date. At startup, forceImportConsistency
 * marks leftover running batch executions ABANDONED and closes imports still stored as RUNNING.
 */
package pl.edu.sybeto.pci.services.imports;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.Files;

import java.io.File;
import java.util.Date;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobExecutionAlreadyRunningException;
import org.springframework.batch.core.repository.JobInstanceAlreadyCompleteException;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.JobRestartException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.event.EventCategory;
import pl.edu.sybeto.pci.domain.model.event.EventCode;
import pl.edu.sybeto.pci.domain.model.imports.ImportExecutionInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportResource;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceType;
import pl.edu.sybeto.pci.domain.model.imports.ImportStatus;
import pl.edu.sybeto.pci.domain.model.imports.ImportType;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.repository.event.EventRepository;
import pl.edu.sybeto.pci.repository.imports.ImportRepository;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.importer.ImporterJobPrinter;
import pl.edu.sybeto.pci.services.importer.event.ImportEventEnhancer;
import pl.edu.sybeto.pci.services.importer.utils.ImportInfoUserToPciUserConverter;
import pl.edu.sybeto.pci.services.scheduled.AbstractScheduledService;

@Service
public class ImportRunner extends AbstractScheduledService {
    
    private static final Logger logger = LoggerFactory.getLogger(ImportRunner.class);
    
    /**
     * These names are used only to look up leftover executions at startup; launching uses the
     * injected Job beans that importJob chooses.
     */
    private static final String BWMETA_IMPORT_JOB_NAME = "bwmetaImporterJob"; 
    private static final String POLINDEX_IMPORT_JOB_NAME = "picFormatImporterJob"; 
    
    @Autowired
    private ImportRepository importRepository;
    @Autowired
    private EventRepository eventRepository;
    @Autowired
    private ImportEventEnhancer eventEnhancer;
    @Autowired
    private SimpleJobLauncher syncJobLauncher;
    @Autowired
    private JobExplorer jobExplorer;
    @Autowired
    private JobRepository jobRepository;
    @Autowired
    private Job bwmetaImporterJob;
    @Autowired
    private Job picFormatImporterJob;
    @Autowired
    private ImportInfoUserToPciUserConverter userInfoConverter;
    @Autowired
    private UserContextHolder userContextHolder;

    
    
    /**
     * Runs once after dependencies are injected. Each import still stored as RUNNING gets FAILED,
     * an end date and an IMPORT_ABANDONED_ERROR fatal event, which is saved both inside the record
     * and as a separate event.
     */
    @PostConstruct
    public void forceImportConsistency() {
        logger.info("Performing import jobs consistency check...");
        // Batch executions are handled before import records. A failure there is logged inside
        // markAsAbandonedRunningJobs and does not stop the record clean-up below.
        markAsAbandonedRunningJobs(BWMETA_IMPORT_JOB_NAME);
        markAsAbandonedRunningJobs(POLINDEX_IMPORT_JOB_NAME);
        for (ImportInfo importInfo : importRepository.findRunningImports()) {
            importInfo.setStatus(ImportStatus.FAILED);
            ImportExecutionInfo executionInfo = importInfo.getExecutionInfo();
            executionInfo.setEndDate(new Date());
            Event event = event(importInfo.getId(), EventCode.IMPORT_ABANDONED_ERROR);
            executionInfo.setFatalEvent(event);
            logger.warn("Import " + importInfo.getId() + " marked as abandoned");
            importRepository.save(importInfo);
            eventRepository.save(event);
        }
        logger.info("Import jobs consistency check finished.");
    }

    
    @Override
    protected void doRunScheduledJob() {
        runOldestWaitingImport();
    }
    
    /**
     * Every execution Spring Batch still lists as running under this job name is set to ABANDONED,
     * given an end time and written back. Any exception is logged and swallowed, so startup
     * continues.
     */
    private void markAsAbandonedRunningJobs(String jobName) {
        try {
            Set<JobExecution> jobs = jobExplorer.findRunningJobExecutions(jobName);
            for (JobExecution jobExecution : jobs) {
                jobExecution.upgradeStatus(BatchStatus.ABANDONED);
                jobExecution.setEndTime(new Date());
                logger.warn("Job execution " + jobExecution.getId() + " marked as abandoned");
                jobRepository.update(jobExecution);
            }
        } catch (Exception e) {
            logger.error("Error occurred when marking as abandoned running jobs", e);
        }
    }


    private Event event(String importId, EventCode code) {
        return new Event(EventCategory.IMPORT, importId, code);
    }
    
    /**
     * Handles at most one import per call; when no import is waiting, it returns without changing
     * anything.
     */
    @VisibleForTesting
    void runOldestWaitingImport() {
        
        logger.debug("Looking for waiting imports...");
        
        ImportInfo importInfo = importRepository.findOldestNotExecutedImport();
        if (importInfo == null) {
            // no new imports
            logger.debug("No waiting imports found");
            return;
        }
        
        logger.debug("Waiting import " + importInfo.getId() + " execution starts...");
        // The start date and RUNNING status are saved before launch, so the stored record shows
        // RUNNING while the job works and forceImportConsistency can find it if the process stops
        // mid-run.
        importInfo.getExecutionInfo().setStartDate(new Date());
        setStatusAndSave(importInfo, ImportStatus.RUNNING);
        try {
            // Built inside the try, so a missing import directory fails the import.
            JobParameters params = prepareJobParameters(importInfo);
            prepareUserContext(importInfo);  // import job will start with auth info from importInfo
            JobExecution jobExecution = syncJobLauncher.run(importJob(importInfo), params);
            // Reads the outcome from the returned execution and then reloads the record by id,
            // rather than saving the copy loaded above.
            setEndStatus(importInfo.getId(), importStatus(jobExecution));
            logger.info("Import job has finished (import id: " + importInfo.getId() + ", job id: " + jobExecution.getJobId());
            ImporterJobPrinter.printSummary(jobExecution);
        } catch (JobExecutionAlreadyRunningException e) {
            handleInitializationException(importInfo.getId(), e);
        } catch (JobParametersInvalidException e) {
            handleInitializationException(importInfo.getId(), e);
        } catch (JobInstanceAlreadyCompleteException e) {
            handleInitializationException(importInfo.getId(), e);
        } catch (JobRestartException e) {
            handleInitializationException(importInfo.getId(), e);
        } catch (Exception e) {
            handleInternalException(importInfo.getId(), e);
        }
    }


    private void prepareUserContext(ImportInfo importInfo) {
        AbstractPciUser user = userInfoConverter.convert(importInfo.getUser());
        userContextHolder.setCurrentUser(user);
    }

    private void handleInitializationException(String importId, Exception e) {
        handleException(importId, EventCode.IMPORT_INITIALIZATION_ERROR, e);
    }

    private void handleInternalException(String importId, Exception e) {
        handleException(importId, EventCode.IMPORT_INTERNAL_ERROR, e);
    }

    
    
    /**
     * The event is enriched with details of the exception and saved first. The import is then
     * reloaded by id and given that event as its fatal event, an end date and FAILED.
     */
    private void handleException(String importId, EventCode eventCode, Exception e) {
        Event event = event(importId, eventCode);
        eventEnhancer.enhance(event, e);
        eventRepository.save(event);
        
        ImportInfo importInfo = importRepository.getById(importId);
        importInfo.getExecutionInfo().setFatalEvent(event);
        importInfo.getExecutionInfo().setEndDate(new Date());
        importInfo.setStatus(ImportStatus.FAILED);
        importRepository.save(importInfo);
    }
    
    /**
     * Only a COMPLETED batch status maps to FINISHED. A null execution or any other status, for
     * example STOPPED or FAILED, maps to FAILED.
     */
    private ImportStatus importStatus(JobExecution jobExecution) {
        ImportStatus result;
        if (jobExecution == null) {
            result = ImportStatus.FAILED;
        } else if (BatchStatus.COMPLETED == jobExecution.getStatus()) {
            result = ImportStatus.FINISHED;
        } else {
            result = ImportStatus.FAILED;
        }
        return result;
    }
    
    private Job importJob(ImportInfo importInfo) {
        // BWMETA imports use the bwmeta job; every other type, such as POLINDEX, uses the
        // pic-format job.
        return importInfo.getType() == ImportType.BWMETA ? bwmetaImporterJob : picFormatImporterJob;
    }
    
    /**
     * TIMESTAMP makes each parameter set unique, so Spring Batch treats every launch as a new job
     * instance instead of rejecting repeated identical parameters as already complete. A null
     * source collection passes through String.valueOf as the text "null". The existing-record
     * policy must be non-null, because name() is called on it.
     */
    private JobParameters prepareJobParameters(ImportInfo importInfo) throws JobParametersInvalidException {
        JobParametersBuilder result = prepareResourceJobParameters(importInfo.getResource());
        result
            .addString("IMPORT_ID", importInfo.getId())
            .addString("EXISTING_RECORD_POLICY", importInfo.getExistingRecordPolicy().name())
            .addLong("TIMESTAMP", System.currentTimeMillis())
            .addString("IMPORT_AS_DRAFT", String.valueOf(importInfo.isImportAsDraft()))
            .addString("SOURCE_COLLECTION", String.valueOf(importInfo.getSourceCollection()));
        return result.toJobParameters();
    }
    
    /**
     * Chooses the files the job reads and their root directory by resource kind. Archives and
     * file-store items get a fresh temporary directory as root, with the original resource kept
     * under INPUT_RESOURCE and a pattern matching every XML file below that directory. A plain
     * local file is matched alone, with its parent as root. Any other type must name an existing
     * directory, and its XML files at any depth are matched.
     */
    private JobParametersBuilder prepareResourceJobParameters(ImportResource resource) throws JobParametersInvalidException {
        JobParametersBuilder paramBuilder = new JobParametersBuilder();
        File resourcesRootDir;
        String inputResources;
        if (isLocalArchiveOrFileStoreResource(resource)) {
            File decompressDir = Files.createTempDir();
            paramBuilder.addString("INPUT_RESOURCE", resource.getResource());
            resourcesRootDir = decompressDir;
            inputResources = xmlFilesPattern(decompressDir);
        } else if (resource.getType() == ImportResourceType.LOCAL_FILE) {
            File file = new File(resource.getResource());
            resourcesRootDir = file.getParentFile();
            inputResources = fileResource(file);
        } else {
            File xmlDirectory = new File(resource.getResource());
            checkDirectoryExists(xmlDirectory);
            resourcesRootDir = xmlDirectory;
            inputResources = xmlFilesPattern(xmlDirectory);
        }
        return paramBuilder
                .addString("IMPORT_RESOURCES_PATTERN", inputResources)
                .addString("IMPORT_RESOURCES_ROOT_DIR", fileResource(resourcesRootDir))
                .addString("INPUT_RESOURCE_TYPE", resource.getType().name());
    }
    
    /**
     * Throws the batch-parameter exception type, so runOldestWaitingImport records a missing
     * directory as an initialization error.
     */
    private void checkDirectoryExists(File directory) throws JobParametersInvalidException {
        if (!directory.isDirectory()) {
            throw new JobParametersInvalidException("Import directory does not exist: " + directory);
        }
    }
    
    private String fileResource(File f) {
        return f.toURI().toString();
    }
    
    private boolean isLocalArchiveOrFileStoreResource(ImportResource resource) {
        boolean result;
        switch (resource.getType()) {
            case FILE_STORE_ID:
                result = true; break; 
            case LOCAL_FILE:
                // The extension comparison ignores case: "in/data.ZIP" counts as an archive, while
                // "in/data.xml" falls to the single-file branch.
                result = "ZIP".equalsIgnoreCase(FilenameUtils.getExtension(resource.getResource()));  break;
            default: result = false; break;
        }

        return result;
    }
    
    private String xmlFilesPattern(File importResource) {
        return importResource.toURI() + "**/*.xml";
    }
    
    /**
     * Reloads the record by id, so the end date and status are written onto the stored state
     * rather than onto the copy read before the job ran.
     */
    private void setEndStatus(String importId, ImportStatus status) {
        ImportInfo importInfo = importRepository.getById(importId);
        importInfo.getExecutionInfo().setEndDate(new Date());
        setStatusAndSave(importInfo, status);
    }
    
    private void setStatusAndSave(ImportInfo importInfo, ImportStatus status) {
        importInfo.setStatus(status);
        importRepository.save(importInfo);
    }

}

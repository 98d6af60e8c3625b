/*
 * Logs a readable summary of a finished Spring Batch job execution. It prints the job and
 * execution ids, then each step's name, status and summary text. For steps other than
 * decompression steps it also prints item counters. It ends with a numbered list of the
 * execution's failure exceptions, showing each one's class and message.
 */
package pl.edu.sybeto.pci.services.importer;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;

public class ImporterJobPrinter {
    private static Logger logger = LoggerFactory.getLogger(ImporterJobPrinter.class);

    public static void printSummary(JobExecution jobExecution){
        logger.info("Job summary (job id: "+jobExecution.getJobId() +", execution id: "+ jobExecution.getId() +")");
        for(StepExecution step : jobExecution.getStepExecutions()){
            logger.info("-- summary of " + step.getStepName() + " step execution : ");
            logger.info("status: " + step.getStatus() + "");
            // Steps whose name ends in "DecompressionStep" get no counter lines, only their status
            // and summary.
            if(!step.getStepName().endsWith("DecompressionStep")){
                // Inbound items are the items read plus those skipped while reading, so 95 read
                // and 5 read-skipped give 100.
                logger.info("inboundItems:        " + (step.getReadCount() + step.getReadSkipCount()) + "");
                logger.info("readCount:           " + step.getReadCount() + "");
                logger.info("skipCount (errors):  " + step.getSkipCount() + "");
                logger.info("filteredCount:       " + step.getFilterCount() + "");
                logger.info("writeCount:          " + step.getWriteCount() + "");
            }
            logger.info("summary :            " + step.getSummary());
        }
        List<Throwable> errors = jobExecution.getAllFailureExceptions();
        if(CollectionUtils.isNotEmpty(errors)){
            logger.info("Job errors: ");
            // Because of the pre-increment, the first error is printed as "1.".
            int i=0;
            for(Throwable error : errors){
                logger.info((++i) + ". " + error.getClass().getSimpleName() + " - " +error.getMessage());
            }
        }
        logger.info(".");
    }

}

/*
 * Runs a BWMETA article import from Unix-style options passed in the first parameter. -p must name
 * an ImportExistingRecordPolicy constant; -d defaults to the configured bootstrap directory, and
 * -s defaults to an empty source collection. The import is handed to ImportManager, and the
 * returned import id is kept so that getStatus and setStatus can reconcile the tool's status with
 * that import's state.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.lang.StringUtils;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportType;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.services.importer.ImportExistingRecordPolicy;
import pl.edu.sybeto.pci.services.imports.ImportManager;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithUnixArgs;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;

@Service
public class BwmetaImportTool extends AbstractAdminToolWithUnixArgs {
    /**
     * Fallback import directory when -d is omitted.
     */
    @Value("${pci.data_bootstrap.local.dir}")
    private String dataBootstrapDir;

    @Autowired
    SimpleJobLauncher syncJobLauncher;

    @Autowired
    ArticleRepository journalRepository;

    @Autowired
    ImportManager importManager;

    /**
     * Id of the import most recently started by this tool. It is null until the first import
     * starts and is never reset afterwards.
     */
    private String currentImportId;

    @Override
    public void execute(String[] params) {
        String[] unixArgs = getUnixArgsFromFirstParam(params);
        Options options = defineOptions();
        CommandLine cmd = parseCommandLine(unixArgs, options);
        String existingRecordPolicyName = cmd.getOptionValue("p");
        String importDir = cmd.hasOption("d") ? cmd.getOptionValue("d") : dataBootstrapDir;
        String sourceCollection = cmd.hasOption("s") ? cmd.getOptionValue("s") : "";
        executeImport(existingRecordPolicyName, importDir, sourceCollection);
    }

    /**
     * Every checked or unchecked failure, including an unknown policy name, is rethrown as
     * RuntimeException wrapping the cause.
     */
    private void executeImport(String existingRecordPolicyName, String importDir, String sourceCollection) {
        try {
            runImporterJob(existingRecordPolicyName, importDir, sourceCollection);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only -p is marked required; -d and -s each take one value.
     */
    private Options defineOptions() {
        Options options = new Options();
        Option policyOption = new Option("p", true, "existing record policy name");
        policyOption.setRequired(true);
        options.addOption(policyOption);
        options.addOption("d", true, "import dir");
        options.addOption("s", true, "source collection name");
        return options;
    }

    @Override
    protected void throwArgsError() {
        throw new AdminToolException("Task should be run with parameters: -p existingRecordPolicyName [-d importDir] [-s sourceCollection]");
    }

    @Override
    public String getName() {
        return "Article import";
    }

    private void runImporterJob(String existingRecordPolicyName, String importResourcePath, String sourceCollection) throws Exception{
        File resource = new File(importResourcePath);
        //check existingRecordPolicyName
        ImportExistingRecordPolicy policy = ImportExistingRecordPolicy.valueOf(existingRecordPolicyName);
        currentImportId = importManager.performImport(resource, ImportType.BWMETA, policy, sourceCollection);
    }

    @Override
    public String getArgDesc() {
        // Lists the enum constants joined by ", " so the help text follows the current
        // ImportExistingRecordPolicy values.
        return new StringBuilder()
                .append("-p existingRecordPolicy (one of: ")
                .append(StringUtils.join(ImportExistingRecordPolicy.values(), ", "))
                .append(") ")
                .append("[-d importDir] (default value: ${dataBootstrap_dir}) ")
                .append("[-s sourceCollection] (maybe quoted, default value empty)")
                .toString();
    }

    @Override
    public Status getStatus() {
        // Polls the import only while the tool reports RUNNING and an import id exists. FAILED
        // becomes ERROR, FINISHED becomes COMPLETED, and any other import state leaves the status
        // unchanged.
        if(super.getStatus() == Status.RUNNING && currentImportId != null) {
            ImportInfo importInfo = importManager.getImportInfo(currentImportId);
            switch(importInfo.getStatus()) {
                case FAILED:
                    super.setStatus(Status.ERROR);
                    break;
                case FINISHED:
                    super.setStatus(Status.COMPLETED);
                    break;
                default:
                    break;
            }
        }

        return super.getStatus();
    }

    @Override
    public void setStatus(Status status) {
        // A COMPLETED request while the import is still WAITING or RUNNING is stored as RUNNING
        // instead. That lets getStatus later promote the tool to COMPLETED or ERROR from the
        // import's real outcome.
        if(status == Status.COMPLETED && currentImportId != null) {
            ImportInfo importInfo = importManager.getImportInfo(currentImportId);
            switch(importInfo.getStatus()) {
                case WAITING:
                case RUNNING:
                    super.setStatus(Status.RUNNING);
                    break;
                default:
                    super.setStatus(status);
            }
        } else {
            super.setStatus(status);
        }
    }
}

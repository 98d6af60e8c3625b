package pl.edu.sybeto.pci.web.admin.tools;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportType;
import pl.edu.sybeto.pci.repository.JournalRepository;
import pl.edu.sybeto.pci.repository.MainRepository;
import pl.edu.sybeto.pci.services.importer.ImportExistingRecordPolicy;
import pl.edu.sybeto.pci.services.imports.ImportManager;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminTool;
import pl.edu.sybeto.pci.web.admin.console.api.AbstractAdminToolWithArgs;
import pl.edu.sybeto.pci.web.admin.console.api.AdminToolException;

/**
 * Tool to import articles into database.
 *
 */
@Service
public class TestArticlesImporterTool extends AbstractAdminToolWithArgs {

  @Value("${pci.data_bootstrap.local.dir}")
  private String dataBootstrapDir;

  @Autowired
  SimpleJobLauncher syncJobLauncher;

  @Autowired
  MainRepository mainRepository;

  @Autowired
  JournalRepository journalRepository;

  @Autowired
  ImportManager importManager;

  private String currentImportId;

  @Override
  public void execute(String[] args) {
    // Exactly one or two arguments; without the second, the directory defaults to
    // test_articles_set under the bootstrap dir.
    if(args.length < 1 || args.length > 2) {
      throw new AdminToolException("Task should be run with parameters: existingRecordPolicyName [, importDir]");
    }
    String existingRecordPolicyName = args[0];
    String importDir = args.length == 2 ? args[1]: dataBootstrapDir + "/test_articles_set";

    try {
      runImporterJob(existingRecordPolicyName, importDir);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public String getName() {
    return "Article import";
  }

//----------------------------------- PRIVATE -----------------------------------

  private void runImporterJob(String existingRecordPolicyName, String importResourcePath) throws Exception {
    File resource = new File(importResourcePath);
    // An unknown policy name makes valueOf throw IllegalArgumentException, which execute wraps in
    // a RuntimeException.
    ImportExistingRecordPolicy policy = ImportExistingRecordPolicy.valueOf(existingRecordPolicyName);
    // The id is kept so getStatus and setStatus can look this import up; each run replaces the
    // previous one.
    // No source collection, the empty string as BwmetaImportTool passes without -s.
    currentImportId = importManager.performImport(resource, ImportType.BWMETA, policy, "");
  }



  @Override
  public String getArgDesc() {
    return "existingRecordPolicy (one of: " + StringUtils.join(ImportExistingRecordPolicy.values(), ", ") + ") " +
        ", importDir (optional parameter, default value: ${dataBootstrap_dir}/test_articles_set)";
  }

  @Override
  public AbstractAdminTool.Status getStatus() {
    // The import is polled only while the tool reports RUNNING and a job has been started; a
    // FAILED import maps to ERROR, a FINISHED one to COMPLETED, and any other import state leaves
    // the tool RUNNING.
    if(super.getStatus() == AbstractAdminTool.Status.RUNNING && currentImportId != null) {
      ImportInfo importInfo = importManager.getImportInfo(currentImportId);
      switch(importInfo.getStatus()) {
        case FAILED: super.setStatus(AbstractAdminTool.Status.ERROR);
          break;
        case FINISHED: super.setStatus(AbstractAdminTool.Status.COMPLETED);
          break;
      }
    }

    return super.getStatus();
  }

  @Override
  public void setStatus(AbstractAdminTool.Status status) {
    //Override status set by tool after core without running job has finished.
    if(status == AbstractAdminTool.Status.COMPLETED && currentImportId != null) {
      ImportInfo importInfo = importManager.getImportInfo(currentImportId);
      switch(importInfo.getStatus()) {
        case WAITING:
        case RUNNING:
          super.setStatus(AbstractAdminTool.Status.RUNNING);
          return;
      }
      super.setStatus(status);
    } else {
      super.setStatus(status);
    }

  }
}

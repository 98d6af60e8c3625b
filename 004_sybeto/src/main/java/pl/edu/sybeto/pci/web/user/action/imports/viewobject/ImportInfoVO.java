/*
 * Builds the display-only values for an import, its formatted run time and whether a stored file
 * can be downloaded. Both are computed in the constructor with the same rules as ImportBrowseVO.
 */
package pl.edu.sybeto.pci.web.user.action.imports.viewobject;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.time.DurationFormatUtils;

import pl.edu.sybeto.pci.domain.model.imports.ImportExecutionInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceType;

/**
 * View object for import data: status, start/end date etc.
 * 
 *
 */
public class ImportInfoVO {

    private String duration;

    private boolean fileDownloadLink = false;

    /**
     * Leaves duration null and the download flag false.
     */
    public ImportInfoVO() {
    }

    public ImportInfoVO(ImportInfo importInfo) {
        Preconditions.checkNotNull(importInfo);
        calculateImportDuration(importInfo);
        if (importInfo.getResource() != null && importInfo.getResource().getType() == ImportResourceType.FILE_STORE_ID) {
            fileDownloadLink = true;
        }
    }

    private void calculateImportDuration(ImportInfo importInfo) {
        ImportExecutionInfo executionInfo = importInfo.getExecutionInfo();
        // Needs an execution info with both dates, otherwise duration stays null. A run of 3725
        // seconds formats as "01:02:05".
        if (executionInfo != null && executionInfo.getStartDate() != null && executionInfo.getEndDate() != null) {
            this.duration = DurationFormatUtils.formatPeriod(executionInfo.getStartDate().getTime(),
                    executionInfo.getEndDate().getTime(), "HH:mm:ss");
        }
    }

    public String getDuration() {
        return duration;
    }

    public boolean isFileDownloadLink() {
        return fileDownloadLink;
    }
}

/*
 * Prepares one import for the browsing console. The constructor keeps the ImportInfo, copies its
 * fatal event, sets the download flag and formats the run time once, so the getters do no work.
 * The severity filter is not set by the constructor and stays null until a caller sets it.
 */
package pl.edu.sybeto.pci.web.user.action.imports.viewobject;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.time.DurationFormatUtils;

import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.imports.ImportExecutionInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.imports.ImportResourceType;

/**
 * View object for import browsing console.
 * 
 *
 */
public class ImportBrowseVO {

    /**
     * Filter choices for the console; getNames returns the constant names in declaration order:
     * "ALL", "ERROR", "NON_ERROR".
     */
    public static enum SeverityFilter {
        ALL, ERROR, NON_ERROR;

        public static List<String> getNames() {
            List<String> names = Lists.newArrayList();
            for (SeverityFilter severityFilter : SeverityFilter.values()) {
                names.add(severityFilter.name());
            }
            return names;
        }
    }

    /**
     * Stays null unless both the start and end dates are known.
     */
    private String duration;

    private boolean fileDownloadLink = false;

    private SeverityFilter severityFilter;

    private ImportInfo importInfo;

    private Event fatalEvent;

    public ImportBrowseVO(ImportInfo importInfo) {
        Preconditions.checkNotNull(importInfo);
        this.importInfo = importInfo;
        // The execution info is read without a null check, so the ImportInfo must carry one here.
        this.fatalEvent = importInfo.getExecutionInfo().getFatalEvent();
        // Only imports whose resource has the FILE_STORE_ID type get a download link; a null
        // resource leaves the flag false.
        if (importInfo.getResource() != null && importInfo.getResource().getType() == ImportResourceType.FILE_STORE_ID) {
            fileDownloadLink = true;
        }
        calculateImportDuration(importInfo);
    }

    public Event getFatalEvent() {
        return fatalEvent;
    }

    public void setFatalEvent(Event fatalEvent) {
        this.fatalEvent = fatalEvent;
    }

    public ImportInfo getImportInfo() {
        return importInfo;
    }

    public void setImportInfo(ImportInfo importInfo) {
        this.importInfo = importInfo;
    }

    public SeverityFilter getSeverityFilter() {
        return severityFilter;
    }

    public void setSeverityFilter(SeverityFilter severityFilter) {
        this.severityFilter = severityFilter;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isFileDownloadLink() {
        return fileDownloadLink;
    }

    private void calculateImportDuration(ImportInfo importInfo) {
        ImportExecutionInfo executionInfo = importInfo.getExecutionInfo();
        if (executionInfo != null && executionInfo.getStartDate() != null && executionInfo.getEndDate() != null) {
            // Hours, minutes and seconds are zero padded to two digits: a run from 10:00:00 to
            // 11:02:05 gives "01:02:05".
            this.duration = DurationFormatUtils.formatPeriod(executionInfo.getStartDate().getTime(),
                    executionInfo.getEndDate().getTime(), "HH:mm:ss");
        }
    }
}

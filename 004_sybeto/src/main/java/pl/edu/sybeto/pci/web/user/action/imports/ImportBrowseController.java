/*
 * Renders one page of an import's events, narrowed by a severity filter taken from the request. A
 * @ModelAttribute method runs before the handler. It loads the import's metadata, turning a
 * missing import into a not-found error, and picks the filter. It then puts the view object and
 * constant display values into the model. The GET handler reads that prepared object back, asks
 * ImportManager for the page that matches the filter, converts each event to a view object and
 * stores the total count for pagination.
 */
package pl.edu.sybeto.pci.web.user.action.imports;

import com.google.common.collect.Lists;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.common.store.exceptions.ObjectNotFoundException;
import pl.edu.sybeto.pci.domain.model.event.Event;
import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;
import pl.edu.sybeto.pci.services.imports.ImportManager;
import pl.edu.sybeto.pci.web.user.action.imports.viewobject.EventToEventVOConverter;
import pl.edu.sybeto.pci.web.user.action.imports.viewobject.EventVO;
import pl.edu.sybeto.pci.web.user.action.imports.viewobject.ImportBrowseVO;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;
import pl.edu.sybeto.pci.web.user.common.RequestToModelParamsWriter;
import pl.edu.sybeto.pci.web.user.exception.ResourceNotFoundException;

/**
 * Imports browser: shows some useful information about import & its events
 *
 */
@Controller
public class ImportBrowseController {

    private static Logger logger = LoggerFactory.getLogger(ImportBrowseController.class);
    
    @Autowired
    private ImportManager importManager;
    
    @Autowired
    private EventToEventVOConverter eventConverter; 
    
    private static final String PARAM_SEVERITY_FILTER = "severity";
    
    private static final String MODEL_IMPORT_BROWSE_VIEW = "importBrowseVO";
    private static final String MODEL_IMPORT_EVENTS_VIEW = "importEventVOs";
    
    private static final String MODEL_CONST_DATETIME_FORMAT = "datetimeFormat";
    private static final String MODEL_CONST_SEVERITY_FILTER_VALUES = "severityFilterValues";
    
    /**
     * Spring calls this before every handler method of this controller, so each mapping here must
     * carry an {importId} path variable. A request for an unknown import fails here, before any
     * events are queried.
     */
    @ModelAttribute
    public void prepareImportInfoForView(
            @PathVariable String importId,
            Model model, 
            HttpServletRequest request)
    {
        //fetch import metadata
        ImportInfo importInfo = fetchImportInfo(importId);
        // The filter starts unset on the view object and is filled in two lines below, after the
        // request parameter is read.
        ImportBrowseVO importBrowseVO = new ImportBrowseVO(importInfo);
        //get severity filter from rq or default (all), add to model
        String severityFilterDesc = new RequestToModelParamsWriter(request, model)
            .fetchFromRqAndWriteToModel(PARAM_SEVERITY_FILTER, ImportBrowseVO.SeverityFilter.ALL.name());
        // The raw text from the request has already been written to the model. The view object
        // gets the parsed enum, which falls back to ALL for text that does not parse.
        importBrowseVO.setSeverityFilter(getSeverityFilter(severityFilterDesc));
        
        model.addAttribute(MODEL_IMPORT_BROWSE_VIEW, importBrowseVO);
        model.addAttribute(MODEL_CONST_DATETIME_FORMAT, "yyyy-MM-dd HH:mm:ss");
        // Supplies the list of selectable filter names for the view's filter control.
        model.addAttribute(MODEL_CONST_SEVERITY_FILTER_VALUES, ImportBrowseVO.SeverityFilter.getNames());
    }    
    
    
    /**
     * Enum.valueOf is exact and case-sensitive, so "ERROR" gives ERROR, but "error" or "errors"
     * throws IllegalArgumentException. That exception is logged, and the initial ALL is returned.
     */
    private ImportBrowseVO.SeverityFilter getSeverityFilter(String severityFilterDesc) {
        ImportBrowseVO.SeverityFilter severityFilter = ImportBrowseVO.SeverityFilter.ALL;
        try {
            severityFilter = ImportBrowseVO.SeverityFilter.valueOf(severityFilterDesc);
        } catch (IllegalArgumentException e) {
            logger.error("unknown severity filter value, using ALL");
        }
        return severityFilter;
    }


    /**
     * The parameter's default model name is "importBrowseVO", the same as
     * MODEL_IMPORT_BROWSE_VIEW. That match is what hands this method the object prepared above.
     * Renaming either side breaks the link.
     */
    @RequestMapping(value = "/browse/import/{importId}", method = RequestMethod.GET)
    public String handleBrowseImport(
            @ModelAttribute ImportBrowseVO importBrowseVO,
            HttpServletRequest request,
            Model model) 
    {
        // Fifty events per page. The first index and page size come from the request through
        // RequestPaginationCalc.
        RequestPaginationCalc pagination = new RequestPaginationCalc(request, 50);
        int allEventsCount;
        // The returned value is the total number of events matching the filter, not the size of
        // this page. The pagination links need that total.
        allEventsCount = addPageOfNonFatalEventsToModel(importBrowseVO.getImportInfo().getId(), importBrowseVO.getSeverityFilter(), pagination, model);
        
        pagination.setPaginationDataInModel(allEventsCount, model);
        return "/browse/import";
    }
    

    /**
     * Page contents go into the model under importEventVOs, in the order ImportManager returns
     * them. The caller only receives the total count.
     */
    private int addPageOfNonFatalEventsToModel(String importId, ImportBrowseVO.SeverityFilter severityFilter, RequestPaginationCalc pagination, Model model) {
        ResultsPage<Event> pageOfImportEvents = findEvents(importId, severityFilter, pagination);
        
        //convert events to viewobjects 
        List<EventVO> eventVOs = Lists.newArrayList();
        for (Event event : pageOfImportEvents.getPage()) {
            eventVOs.add(eventConverter.convert(event));
        }
        model.addAttribute(MODEL_IMPORT_EVENTS_VIEW, eventVOs);
        return pageOfImportEvents.getCount();
    }


    /**
     * ERROR and NON_ERROR each have a dedicated query. The default branch handles ALL, and also
     * any filter constant added later without its own case.
     */
    private ResultsPage<Event> findEvents(String importId, ImportBrowseVO.SeverityFilter severityFilter, RequestPaginationCalc pagination) {
        ResultsPage<Event> pageOfImportEvents;
        switch (severityFilter) {
        case ERROR:
            pageOfImportEvents = importManager.findErrorNonFatalEvents(importId, pagination.getFirstIndex(), pagination.getPerPage());
            break;
        case NON_ERROR:
            pageOfImportEvents = importManager.findNonErrorEvents(importId, pagination.getFirstIndex(), pagination.getPerPage());
            break;
        default:
            pageOfImportEvents = importManager.findAllNonFatalEvents(importId, pagination.getFirstIndex(), pagination.getPerPage());
            break;
        }
        return pageOfImportEvents;
    }

    /**
     * Turns the store's ObjectNotFoundException into the web layer's ResourceNotFoundException,
     * keeping the import id in the message.
     */
    private ImportInfo fetchImportInfo(String importId) {
        try {
            return importManager.getImportInfo(importId);
        } catch (ObjectNotFoundException e) {
            throw new ResourceNotFoundException("import info [" + importId + "] not found");
        }
    }
    
}

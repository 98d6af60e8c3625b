/*
 * Serves an import's event log as downloadable CSV data over two GET endpoints. Each handler asks
 * ImportManager for a cursor over one import's events and wraps it in a CSV-specific cursor type.
 * Because of @ResponseBody, Spring writes the returned object through a registered message
 * converter instead of resolving a view.
 */
package pl.edu.sybeto.pci.web.user.action.imports;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import pl.edu.sybeto.pci.services.imports.ImportManager;
import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.cursor.ArticleEventCursor;
import pl.edu.sybeto.pci.web.user.action.imports.converter.csv.cursor.SimpleEventCursor;

/** Generates CSV files from import event log
 * 
 */
@Controller
public class CsvDownloadController {

    private static Logger logger = LoggerFactory.getLogger(CsvDownloadController.class);
    
    @Autowired
    private ImportManager importManager;
    
    
    /** converts articles collected in import into csv
     */
    @RequestMapping(value = "/import/csv/articles/{importId}", method = RequestMethod.GET)
    @ResponseBody
    public ArticleEventCursor handleArticlesCsvDownload(@PathVariable String importId) {
        // Only the events ImportManager selects as imported-article events are passed to
        // ArticleEventCursor. No lookup of the import itself is done here, unlike in the other
        // import controllers.
        return new ArticleEventCursor(importManager.importedArticlesEventsCursor(importId));
    }
    
    
    /** converts import log into csv
     */
    @RequestMapping(value = "/import/csv/log/{importId}", method = RequestMethod.GET)
    @ResponseBody
    public SimpleEventCursor handleLogCsvDownload(@PathVariable String importId) {
        // Takes every event of the import through allImportEventsCursor, unlike the article
        // endpoint, which takes only article events.
        return new SimpleEventCursor(importManager.allImportEventsCursor(importId));
    }
    
}

/*
 * Lists, page by page, the imports that belong to the logged-in user. The GET handler builds
 * pagination from the request, asks ImportManager for that user's page of ImportInfo, and puts the
 * page, the total count and a date-time pattern into the model for the view.
 */
package pl.edu.sybeto.pci.web.user.action.imports;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import pl.edu.sybeto.pci.domain.model.imports.ImportInfo;
import pl.edu.sybeto.pci.domain.model.users.AbstractPciUser;
import pl.edu.sybeto.pci.domain.model.util.ResultsPage;
import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.services.imports.ImportManager;
import pl.edu.sybeto.pci.web.user.common.RequestPaginationCalc;

/** controller displaying user's imports 
 *
 */
@Controller
public class MyImportsController {

    private static Logger logger = LoggerFactory.getLogger(MyImportsController.class);
    
    @Autowired
    private ImportManager importManager;

    @Autowired
    private UserContextHolder userContextHolder;
    
    private static final String ML_MY_IMPORTS = "imports";
    
    private static final String ML_DATETIME_FORMAT = "datetimeFormat";

    
    //---------------------------- LOGIC ------------------------------
    
    @RequestMapping(value = "/import/myimports", method = RequestMethod.GET)
    public String handleMyImports(
            HttpServletRequest request,
            Model model) 
    {
        // Twenty imports per page. The first index and page size are derived from the request.
        RequestPaginationCalc pagination = new RequestPaginationCalc(request, 20);
        prepareModelForView(model, pagination);
        return "/import/myimports";
    }
    
    
    private void prepareModelForView(Model model, RequestPaginationCalc pagination) {
        ResultsPage<ImportInfo> pageOfUserImports = fetchUserImportsForPage(pagination);
        
        // getCount is the user's total number of imports, used for page links. The page list goes
        // in separately.
        pagination.setPaginationDataInModel(pageOfUserImports.getCount(), model);
        model.addAttribute(ML_MY_IMPORTS, pageOfUserImports.getPage());
        model.addAttribute(ML_DATETIME_FORMAT, "yyyy-MM-dd HH:mm:ss");
    }

    
    /**
     * The user comes from UserContextHolder rather than a request parameter, so only the current
     * user's imports are listed.
     */
    private ResultsPage<ImportInfo> fetchUserImportsForPage(RequestPaginationCalc pagination) {
        AbstractPciUser user = userContextHolder.getCurrentUser();
        return importManager.findUsersImports(user, pagination.getFirstIndex(), pagination.getPerPage());
    }
    
}

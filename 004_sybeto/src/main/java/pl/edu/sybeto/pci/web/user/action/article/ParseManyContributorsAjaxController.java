/*
 * Ajax endpoint that splits a pasted block of contributors into records and fields and returns
 * them as JSON. It checks authentication itself and fills in default separators. It then builds a
 * ContributionsCsv whose first two field slots come from the request and passes its content and
 * field order to ContributionCsvService.decode. The resulting ContributorLite list is serialised
 * with Gson. The parameter names are the ArticleController constants that the form page fills with
 * defaults.
 */
package pl.edu.sybeto.pci.web.user.action.article;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.pci.security.UserContextHolder;
import pl.edu.sybeto.pci.web.user.action.article.csv.ContributionCsvField;
import pl.edu.sybeto.pci.web.user.action.article.csv.ContributionCsvService;
import pl.edu.sybeto.pci.web.user.action.article.csv.ContributionsCsv;
import pl.edu.sybeto.pci.web.user.action.article.csv.ContributorLite;
import pl.edu.sybeto.pci.web.user.action.article.csv.CsvContent;

@Controller
public class ParseManyContributorsAjaxController {
    
    Logger logger = LoggerFactory.getLogger(ParseManyContributorsAjaxController.class);

    @Autowired
    private ContributionCsvService csvService;
    
    @Autowired
    private UserContextHolder userContextHolder;
    
    @RequestMapping(value = "/article/parse/manyContributors", method = RequestMethod.POST)
    public void parseManyReferencse(@RequestParam("manyContributors") String rawContributors,
            @RequestParam(value = ArticleController.PARAM_FIELD_SEPARATOR) String fieldSeparator,
            @RequestParam(value = ArticleController.PARAM_RECORD_SEPARATOR) String recordSeparator,
            @RequestParam(ArticleController.PARAM_CONTR_FIRST_FIELD) String firstField,
            @RequestParam(ArticleController.PARAM_CONTR_SECOND_FIELD) String secondField, HttpServletResponse response) throws IOException {

        // allow to call ajax 
        response.setContentType("application/json");   
        // Content type and encoding are set before any branch, so even the 401 reply is marked as
        // UTF-8 JSON.
        response.setCharacterEncoding("UTF-8");
        
        if(!userContextHolder.isAuthenticated()){
            // Unauthenticated callers get status 401 with an empty body.
            response.setStatus(org.apache.commons.httpclient.HttpStatus.SC_UNAUTHORIZED);
            return;
        }

        // fall back to default separators when none given
        if(StringUtils.isEmpty(fieldSeparator)) {
            // A comma, matching the form page default.
            fieldSeparator = ",";
        }

        if(StringUtils.isEmpty(recordSeparator)) {
            // This default is the two-character text backslash-n, as on the form page, not a
            // newline character; its meaning is left to CsvContent.
            recordSeparator = "\\n";
        }
        
        List<ContributorLite> contributorsDivided = createContributorsList(rawContributors, fieldSeparator, recordSeparator, firstField, secondField);
        Gson gson = new Gson();

        String jsonString = gson.toJson(contributorsDivided);
        
        response.getWriter().print(jsonString);
        response.getWriter().close();
        response.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * Only the first two slots of the field order are set from the request.
     */
    private List<ContributorLite> createContributorsList(String rawContributors, String fieldSeparator, String recordSeparator, String firstField, String secondField) {
        ContributionsCsv contributionsCsv = new ContributionsCsv();
        
        // valueOf throws IllegalArgumentException for a name that is not a ContributionCsvField
        // constant, so the client must send enum names such as FIRST_NAME.
        contributionsCsv.getFieldsOrder()[0] = ContributionCsvField.valueOf(firstField);
        contributionsCsv.getFieldsOrder()[1] = ContributionCsvField.valueOf(secondField);
        contributionsCsv.setCsvContent(new CsvContent(rawContributors, recordSeparator, fieldSeparator));
        
        return csvService.decode(contributionsCsv.getCsvContent(), contributionsCsv.getFieldsOrder() );
    }
}

/*
 * Ajax endpoint that turns a pasted block of references into a JSON array of strings. After an
 * authentication check, it splits the text with ManyReferencesSplitter and writes Gson's output to
 * the response.
 */
package pl.edu.sybeto.pci.web.user.action.article;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import pl.edu.sybeto.pci.security.UserContextHolder;

@Controller
public class ParseManyReferencesAjaxController {
	
	Logger logger = LoggerFactory.getLogger(ParseManyReferencesAjaxController.class);
        
        @Autowired
    private UserContextHolder userContextHolder;
	
    @RequestMapping(value = "/article/parse/manyReferences", method = RequestMethod.POST)
    public void parseManyReferencse(@RequestParam("manyReferences") String rawReferences, HttpServletResponse response) throws IOException {

        // allow to call ajax 
        response.setContentType("application/json");   
        // Headers are set first, so the 401 reply also declares UTF-8 JSON.
        response.setCharacterEncoding("UTF-8");
        
        if(!userContextHolder.isAuthenticated()){
            // Nothing is written to the body for unauthenticated callers.
            response.setStatus(org.apache.commons.httpclient.HttpStatus.SC_UNAUTHORIZED);
            return;
        }
        // Example: "Ref A\n\n  Ref B " gives ["Ref A","Ref B"].
        List<String> referencesDivided = ManyReferencesSplitter.splitManyReferences(rawReferences);
        Gson gson = new Gson();

        String jsonString = gson.toJson(referencesDivided);
        
        response.getWriter().print(jsonString);
        response.getWriter().close();
        response.setStatus(HttpServletResponse.SC_OK);
	}
	
}

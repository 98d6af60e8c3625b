/*
 * Binds one request and one model so a controller can copy string parameters into the model, with
 * a default for each, and receive each value back for its own use.
 */
package pl.edu.sybeto.pci.web.user.common;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;
import org.springframework.web.bind.ServletRequestUtils;

/**
 * Provides some convenience methods to write in bulk some parameters from request to model.
 *
 */
public class RequestToModelParamsWriter {
    
    private Model model;
    private HttpServletRequest request;
    
    public RequestToModelParamsWriter(HttpServletRequest request, Model model) {
        this.model = model;
        this.request = request;
    }

    /**
     * Lets the model attribute name differ from the request parameter name; the default is stored
     * when the parameter is absent.
     */
    public String fetchFromRqAndWriteToModel(String rqParamName, String mlParamName, String defaultValue) {
        String value = ServletRequestUtils.getStringParameter(request, rqParamName, defaultValue);
        this.model.addAttribute(mlParamName, value);
        return value;
    }
    public String fetchFromRqAndWriteToModel(String paramName, String defaultValue) {
        String value = ServletRequestUtils.getStringParameter(request, paramName, defaultValue);
        this.model.addAttribute(paramName, value);
        return value;
    }
}

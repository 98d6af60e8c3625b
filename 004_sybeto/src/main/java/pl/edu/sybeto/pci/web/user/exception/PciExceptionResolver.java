/*
 * Extends Spring's mapping exception resolver so that each handled exception gets a short random
 * id, stored as a request attribute. The log level depends on the status code configured for the
 * exception's mapped view. When the error view is built, the shared layout model and the runtime
 * properties are added to it, so error pages get the same layout data as normal pages.
 */
package pl.edu.sybeto.pci.web.user.exception;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

import pl.edu.sybeto.common.util.RandomDataGenerator;
import pl.edu.sybeto.pci.web.user.common.CommonModel;
import pl.edu.sybeto.pci.web.user.common.RuntimePropertiesHolder;

/**
 * Exception resolver
 */
public class PciExceptionResolver extends SimpleMappingExceptionResolver {

    private static final Logger logger = LoggerFactory.getLogger(PciExceptionResolver.class);

    /**
     * The request attribute name under which the generated exception id is stored.
     */
    protected static final String EXCEPTION_ID_MODEL_ATTR = "exceptionId";

    @Autowired
    private RuntimePropertiesHolder runtimePropertiesHolder;

    @Autowired
    private CommonModel commonModel;

    /**
     * Repeats the superclass lookup. If no view is mapped, there is no status and the result is
     * null; otherwise the result is the status configured for that view name.
     */
    protected Integer statusCode(Exception ex, HttpServletRequest request) {
        String viewName = determineViewName(ex, request);
        if (viewName != null) {
            return determineStatusCode(request, viewName);
        }
        return null;
    }

    /**
     * A six-character id from RandomDataGenerator that links a log entry to the request.
     */
    protected String generateExceptionId() {
        return RandomDataGenerator.randomString(6);
    }

    protected void logException(Exception ex, HttpServletRequest request) {
        String exceptionId = generateExceptionId();
        // The id is set on the request so that anything rendered for this request can read the
        // same id that appears in the log.
        request.setAttribute(EXCEPTION_ID_MODEL_ATTR, exceptionId);

        Integer statusCode = statusCode(ex, request);
        // Only a resolved 404 is logged as a warning, without a stack trace. Any other status, or
        // no status at all, is logged as an error with the stack trace. The null check avoids
        // unboxing a missing status.
        if (statusCode != null && 404 == statusCode) {
            logger.warn("catched 404 exception [" + exceptionId + "] : " + ex.getClass().getSimpleName() + " - " + ex.getMessage());
        } else {
            logger.error("catched exception [" + exceptionId + "] in Handler: " +  ex.getClass().getSimpleName() + " - " + ex.getMessage(), ex);
        }
    }

    @Override
    protected ModelAndView getModelAndView(String viewName, Exception ex, HttpServletRequest request) {
        // Calls the superclass's two-argument form. This override adds the request-dependent data
        // afterwards.
        ModelAndView model = super.getModelAndView(viewName, ex);
        // Common model first, then runtime properties, which is the same order LayoutInterceptor
        // uses for normal views.
        commonModel.putCommonModel(request, model);
        runtimePropertiesHolder.setPropertiesInModel(model);
        return model;
    }
}

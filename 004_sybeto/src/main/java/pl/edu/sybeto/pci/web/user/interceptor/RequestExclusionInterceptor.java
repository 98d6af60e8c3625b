/*
 * Rejects with 404, and stops the handler chain, any request whose whole URI matches one of the
 * configured regular expressions prefixed with the context path. The exclusion list is injected
 * through the setter and checked for null when the bean is initialized.
 */
package pl.edu.sybeto.pci.web.user.interceptor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Interceptor that checks if the url didn't match unwanted pattern.
 *
 */
public class RequestExclusionInterceptor extends HandlerInterceptorAdapter implements InitializingBean {

    protected Logger logger = LoggerFactory.getLogger(RequestExclusionInterceptor.class);

    private List<String> exclusions;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        // On an already committed response sendError cannot be used, so the request passes through
        // unchecked.
        if (!response.isCommitted()) {
            for (String excludePattern : exclusions) {
                String contextPath = request.getContextPath();
                // String.matches requires the whole URI to match. The context path is joined in
                // raw, so any regex characters in it act as pattern syntax. Example: with context
                // /app and pattern /admin/.*, /app/admin/x matches but /app/adminx does not.
                if (request.getRequestURI().matches(contextPath + excludePattern)) {
                    logger.debug("Excluding url {}", contextPath + excludePattern);
                    response.sendError(HttpServletResponse.SC_NOT_FOUND);
                    // Returning false tells Spring not to call the handler.
                    return false;
                }
            }
        }
        return true;
    }

    public void setExclusions(List<String> redirections) {
        this.exclusions = redirections;
    }

    @Override
    public void afterPropertiesSet() {
        // Startup fails if no exclusion list was set. An empty list is accepted and excludes
        // nothing.
        Assert.notNull(exclusions, "exclusions required");
    }
}

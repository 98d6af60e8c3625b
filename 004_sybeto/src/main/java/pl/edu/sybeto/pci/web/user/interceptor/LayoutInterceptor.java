/*
 * After each handler runs, this interceptor adds the common layout model and the runtime
 * properties to the returned ModelAndView, so rendered pages get shared layout data. Redirects are
 * left untouched, since they render no layout.
 */
package pl.edu.sybeto.pci.web.user.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.pci.web.user.common.CommonModel;
import pl.edu.sybeto.pci.web.user.common.RuntimePropertiesHolder;

/**
 * Interceptor responsible for adding common layout paramteres to model.
 */
public class LayoutInterceptor extends HandlerInterceptorAdapter {

    @Autowired
    private RuntimePropertiesHolder runtimePropertiesHolder;

    @Autowired
    private CommonModel commonModel;

    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

        // A null ModelAndView means the handler produced the response itself, so there is nothing
        // to add.
        if (modelAndView != null) {
            // Both redirect forms are detected: a RedirectView object, and a view name with the
            // redirect: prefix such as redirect:/pci.
            if ((modelAndView.getView() != null && modelAndView.getView() instanceof RedirectView) ||
                    (modelAndView.getViewName() != null && modelAndView.getViewName().startsWith("redirect:"))) {
                return;
            }

            // Common model first, then runtime properties, which is the same order
            // PciExceptionResolver uses for error views.
            commonModel.putCommonModel(request, modelAndView);
            
            runtimePropertiesHolder.setPropertiesInModel(modelAndView);
        }
    }
}

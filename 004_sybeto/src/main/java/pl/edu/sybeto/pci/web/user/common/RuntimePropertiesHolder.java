package pl.edu.sybeto.pci.web.user.common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.ModelAndView;

/**
 * Puts the runtime settings the pages depend on into the model of every page.
 */
@Service
public class RuntimePropertiesHolder {

	public static final String ENVIRONMENT_MODEL_ATTRIBUTE = "pci_environment";
	public static final String CITATIONS_ENABLED_MODEL_ATTRIBUTE = "pci_citations_enabled";

	/**
	 * "devel" in development.
	 */
	@Value("${pci.environment}")
	private String environment;

	@Value("${pci.citations.enabled}")
	private boolean citationsEnabled;

	public void setPropertiesInModel(ModelAndView modelAndView) {
		modelAndView.addObject(ENVIRONMENT_MODEL_ATTRIBUTE, environment);
		modelAndView.addObject(CITATIONS_ENABLED_MODEL_ATTRIBUTE, citationsEnabled);
	}
}

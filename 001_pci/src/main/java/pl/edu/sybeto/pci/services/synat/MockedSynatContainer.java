/*
 * Starts the injected Solr index service once the container is up: after Spring fills the
 * autowired field, the post-construct hook logs the start and calls the service's resource
 * initialization.
 */
package pl.edu.sybeto.pci.services.synat;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.synat.services.index.solr.SolrIndexService;

public class MockedSynatContainer {


	Logger logger = LoggerFactory.getLogger(MockedSynatContainer.class);

	@Autowired
	private SolrIndexService indexService;

	@PostConstruct
	public void startupSynatServices() {
		logger.info("Starting Synat services ... ");

		logger.info("-> starting indexService");
		indexService.initializeResources();
	}
}

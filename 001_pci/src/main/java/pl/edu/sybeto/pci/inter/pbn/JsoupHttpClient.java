/*
 * Sends a form POST with jsoup, parses the reply into a Document and logs how long the request
 * took.
 */
package pl.edu.sybeto.pci.inter.pbn;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.sedno.aop.BeanStats;

public class JsoupHttpClient {

  Logger logger = LoggerFactory.getLogger(JsoupHttpClient.class);

  public Document postQuery(String url, Map<String, String> parameters, int timeoutMillis) throws IOException {
    Preconditions.checkArgument(StringUtils.isNotBlank(url));

    Date start = new Date();
    // With ignoreHttpErrors(false), an error status throws an IOException, so callers handle it
    // like a network failure.
    Connection con = Jsoup.connect(url).timeout(timeoutMillis).ignoreHttpErrors(false);
    // Null or empty parameters send the POST without form data.
    if (parameters != null && !parameters.isEmpty()) {
      con.data(parameters);
    }
    logger.info(".. sending POST request to " + url + " ...");
    Document doc = con.post();
    // The elapsed time includes parsing, because post() returns the already parsed document.
    Date stop = new Date();
    logger.info(".. document from [" + url + "] received & parsed in "
      + BeanStats.formatMillisPretty(stop.getTime() - start.getTime(), 0));
    return doc;
  }
}

package pl.edu.sybeto.pci.admin.imports;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.common.opensearch.HttpTransportException;
import pl.edu.sybeto.common.opensearch.InputStreamStringReader;
import pl.edu.sybeto.common.opensearch.OpenSearchUtil;

@Service
public class YaddaBwmetaHarvester {

    Logger logger = LoggerFactory.getLogger(YaddaBwmetaHarvester.class);

    private OpenSearchUtil openSearchUtil = new OpenSearchUtil();


    /**
     * Harvests Bwmetas from a RESTful bwmeta service and stores
     * them to `toDir` with names raw_[id].xml.
     *
     * @param ids       Ids of Bwmetas to harvest
     * @param urlPrefix URL of the RESTful bwmeta service
     * @param toDir     Directory to save harvested xmls
     * @return number of harvested Bwmetas
     */
    public int harvestBwmetas(String[] ids, String urlPrefix, File toDir) {

        logger.info("start harvesting Bwmetas from " + urlPrefix + " to " + toDir.getPath());

        // c counts only saved files, so the log prefix below is the number harvested so far, not
        // the position in ids.
        int c = 0;
        for (String id : ids) {
            // Trimmed because the id goes into both the request URL and the file name.
            id = id.trim();
            logger.info(c + ". harvesting bwmeta " + id);
            try {
                String bwmetaXml = openSearchUtil.simpleHttpGet(urlPrefix + "/" + id, 1500, new InputStreamStringReader()).trim();

                // A repeated id overwrites its earlier file.
                File file = new File(toDir, "raw_" + id + ".xml");
                FileUtils.writeStringToFile(file, bwmetaXml);
                c++;
            } catch (HttpTransportException e) {
                logger.error(e.getMessage(), e);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        logger.info("done harvestBwmetas()");
        logger.info(c + " Bwmetas harvested");
        return c;
    }
}

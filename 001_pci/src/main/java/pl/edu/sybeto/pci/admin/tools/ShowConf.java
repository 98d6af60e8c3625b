/*
 * Holds a fixed set of configuration values that Spring injects from property placeholders. Once
 * injection finishes, it prints them to standard output. It also exposes them through getters and
 * a development-mode check. The printed summary and the getters read the same injected fields.
 */
package pl.edu.sybeto.pci.admin.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Shows some configuration data
 */
@Service
public class ShowConf implements InitializingBean {

    Logger logger = LoggerFactory.getLogger(ShowConf.class);

    @Value("${pci.data_bootstrap.local.dir}")
    private String dataBootstrapDir;
    @Value("${container.index.path}")
    private String solrIndexPath;
    /**
     * Several placeholders are joined into one string at injection. With host localhost, port
     * 27017 and database pci, the value becomes localhost:27017/pci.
     */
    @Value("${pci.mongodb.host}:${pci.mongodb.port}/${pci.mongodb.db_name}")
    private String mongoDbUrl;
    @Value("${pbn.root.url}")
    private String pbnRootUrl;
    @Value("${pci.environment}")
    private String environmentMode;
    @Value("${coansys.input.table}")
    private String coansysInputTable;
    @Value("${coansys.output.table}")
    private String coansysOutputTable;
    @Value("${coansys.host}:${coansys.port}")
    private String coansysServer;

    @Override
    public void afterPropertiesSet() throws Exception {
        System.out.println(getConfDesc());
        System.out.println("**");
    }

    public String getConfDesc() {
        StringBuffer buf = new StringBuffer();

        buf.append("** ShowConf **\n");
        buf.append("mongoDbUrl:                   " + mongoDbUrl + "\n");
        buf.append("solrIndexPath:                " + solrIndexPath + "\n");
        buf.append("dataBootstrapDir:             " + dataBootstrapDir + "\n");
        buf.append("pbnRootUrl:                   " + pbnRootUrl + "\n");
        buf.append("coansysUrl:                   " + coansysServer + "\n");
        buf.append("coansysInputTable:            " + coansysInputTable + "\n");
        buf.append("coansysOutputTable:           " + coansysOutputTable + "\n");
        buf.append("\n");
        return buf.toString();
    }

    public String getDataBootstrapDir() {
        return dataBootstrapDir;
    }

    public String getSolrIndexPath() {
        return solrIndexPath;
    }

    public String getMongoDbUrl() {
        return mongoDbUrl;
    }

    public String getPbnRootUrl() {
        return pbnRootUrl;
    }

    public String getCoansysInputTable() {
        return coansysInputTable;
    }

    public String getCoansysOutputTable() {
        return coansysOutputTable;
    }

    public String getCoansysServer() {
        return coansysServer;
    }

    /**
     * Exact, case-sensitive match: Devel or a missing mode gives false. A null mode is fine
     * because the literal is the receiver.
     */
    public boolean isDevelMode() {
        return "devel".equals(environmentMode);
    }
}

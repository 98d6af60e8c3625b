/*
 * Tests the CoAnSys upload and download tools against HBase tables that the client factory keeps
 * as folders under the temp directory, named from a random host and the port. setUp builds two
 * articles of one issue, and a dynamic proxy answers the article repository calls. The upload test
 * parses each written row back from protobuf text. The download test writes an output row by hand
 * and checks the citations that the import service stores in an in-process MongoDB.
 */
package pl.edu.sybeto.pci.web.admin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.TextFormat;
import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.test.util.ReflectionTestUtils;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.pci.common.store.util.CollectionCursor;
import pl.edu.sybeto.pci.domain.converter.BWMetaUtil;
import pl.edu.sybeto.pci.domain.converter.bwmeta.ArticleToSelfContainedBwmetaConverter;
import pl.edu.sybeto.pci.domain.converter.bwmeta.YModelConverter;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.Reference;
import pl.edu.sybeto.pci.domain.model.citations.ResolvedCitation;
import pl.edu.sybeto.pci.domain.model.citations.ResolverType;
import pl.edu.sybeto.pci.repository.ArticleRepository;
import pl.edu.sybeto.pci.repository.entity.store.ResolvedCitationQuery;
import pl.edu.sybeto.pci.repository.entity.store.mongo.MongoResolvedCitationStore;
import pl.edu.sybeto.pci.services.citations.CitationsCoansysImportServiceImpl;
import pl.edu.sybeto.pci.services.coansys.client.impl.DefaultCoansysClientFactory;

/**
 * Upload and download of the CoAnSys tools over the local HBase tables (one folder per table, one
 * file per row in protobuf text format).
 */
public class CoansysToolsTest {

    /**
     * A random host name gives each test its own table folder, so one test never sees another
     * test's rows.
     */
    private final String host = "test-" + UUID.randomUUID();

    /**
     * The folder the factory uses for host and port 9090. The tests read and write rows under it,
     * and tearDown deletes it.
     */
    private final File tables = new File(System.getProperty("java.io.tmpdir"), "hbase-" + host + "-9090");

    /**
     * The articles by id, filled by article() and served through the repository proxy.
     */
    private final Map<String, Article> articles = new HashMap<String, Article>();

    private final DefaultCoansysClientFactory factory = new DefaultCoansysClientFactory();

    private MongoServer mongoServer;

    @Before
    public void setUp() {
        factory.setHost(host);
        factory.setPort(9090);
        factory.setUploadTableName("in");
        factory.setDownloadTableName("out");
        JournalIssue issue = new JournalIssue(new Journal("Journal", "1234-5678"));
        issue.setYear("2013");
        issue.setNumber("1");
        // article-1 gets a reference with Polish diacritics before the shared reference, so it has
        // two references and article-2 has one.
        article(new Article("article-1", issue), "Zażółć gęślą jaźń");
        article(new Article("article-2", issue));
        // The server is created here but bound only in the download test.
        mongoServer = new MongoServer(new MemoryBackend());
    }

    @After
    public void tearDown() throws Exception {
        mongoServer.shutdownNow();
        // Removes the table folders so that rows don't carry over between tests.
        FileUtils.deleteDirectory(tables);
    }

    @Test
    public void uploadWritesOneDocumentPerArticleWithItsBwmeta() throws Exception {
        ArticleToSelfContainedBwmetaConverter converter = new ArticleToSelfContainedBwmetaConverter(new YModelConverter());
        CoansysUploadTool tool = new CoansysUploadTool();
        // Dependencies are set into private fields by reflection, since no Spring context is built
        // here.
        ReflectionTestUtils.setField(tool, "coansysClientFactory", factory);
        ReflectionTestUtils.setField(tool, "ymodelConverter", converter);
        ReflectionTestUtils.setField(tool, "articleRepository", articleRepository());

        tool.execute("UPLOAD");

        // One row file per article in the upload table.
        assertEquals(2, new File(tables, "in").list().length);
        for (Article article : articles.values()) {
            DocumentProtos.DocumentWrapper.Builder document = DocumentProtos.DocumentWrapper.newBuilder();
            // Each row file is named by article id and parsed back from protobuf text read as
            // UTF-8.
            TextFormat.merge(FileUtils.readFileToString(new File(tables, "in/" + article.getId()), "UTF-8"), document);
            assertEquals(article.getId(), document.getRowId());
            List<DocumentProtos.Media> media = document.getMediaContainer().getMediaList();
            assertEquals(1, media.size());
            assertEquals("bwmeta2", media.get(0).getKey());
            assertEquals("application/xml", media.get(0).getMediaType());
            // The media content must equal the article converted to BWMeta 2.1 by the same
            // converter the tool was given.
            assertEquals(BWMetaUtil.toBwmeta2_1(converter.convert(article)), media.get(0).getContent().toStringUtf8());
        }
    }

    @Test
    public void downloadImportsReferencesOfPicOutRowsAsCitations() throws Exception {
        File out = new File(tables, "out");
        // The output row for article-1 lists two references. The first points to an existing
        // article, with text lacking diacritics; the second points to an id the repository does
        // not hold.
        FileUtils.writeStringToFile(new File(out, "article-1"), "docId: \"article-1\"\n"
                + "refs { docId: \"article-2\" refNum: 1 rawText: \"Zazolc gesla jazn\" }\n"
                + "refs { docId: \"article-9\" refNum: 2 rawText: \"Nowak\" }\n", "UTF-8");
        MongoResolvedCitationStore store = new MongoResolvedCitationStore();
        // bind() without arguments starts the in-process server on a free port and returns the
        // address the Mongo client connects to.
        ReflectionTestUtils.setField(store, "mongoTemplate",
                new MongoTemplate(new MongoClient(new ServerAddress(mongoServer.bind())), "test"));
        CitationsCoansysImportServiceImpl importService = new CitationsCoansysImportServiceImpl();
        ReflectionTestUtils.setField(importService, "resolvedCitationStore", store);
        ReflectionTestUtils.setField(importService, "articleRepository", articleRepository());
        CoansysDownloadTool tool = new CoansysDownloadTool();
        ReflectionTestUtils.setField(tool, "coansysClientFactory", factory);
        ReflectionTestUtils.setField(tool, "citationsImportService", importService);

        tool.execute("DOWNLOAD");

        // Citation index 0 is looked up for the reference with refNum 1.
        ResolvedCitation citation = store.findOne(new ResolvedCitationQuery().withSourceArticleId("article-1").withCitationIndex(0));
        assertEquals("article-2", citation.getTargetArticle().getArticleId());
        // stored with the article's own text, which the article page compares
        assertEquals("Zażółć gęślą jaźń", citation.getCitationText());
        assertEquals(ResolverType.COANSYS, citation.getResolverType());
        // the second reference names an article that does not exist, so it is rejected
        assertNull(store.findOne(new ResolvedCitationQuery().withSourceArticleId("article-1").withCitationIndex(1)));
    }

    /**
     * Titles the article, adds the given references and then the shared one, and registers the
     * article by id.
     */
    private void article(Article article, String... references) {
        article.setTitle("Title of " + article.getId());
        for (String reference : references) {
            article.addReference(new Reference(reference));
        }
        article.addReference(new Reference("Nowak"));
        articles.put(article.getId(), article);
    }

    /**
     * The articles by id and all of them; other calls are not made by these tools.
     */
    private ArticleRepository articleRepository() {
        // Only findById and iterateAll are answered. Any other method, toString and equals
        // included, goes through this handler and throws UnsupportedOperationException.
        return (ArticleRepository) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ArticleRepository.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("findById")) {
                            // Gives null for an unknown id such as article-9, which is how the
                            // second reference is found to have no target.
                            return articles.get(args[0]);
                        } else if (method.getName().equals("iterateAll")) {
                            // Each call gets a new cursor over the map's current values.
                            return new CollectionCursor<Article>(articles.values());
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

}

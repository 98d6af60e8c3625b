/*
 * Before each test, builds a SchemaSafeUnmarshaller over a Castor marshaller and reads sample
 * import files from the classpath. It checks both the unmarshalled OXM objects and the Article
 * that ArticleOXMToArticleConverter makes from them. It also checks that the encoding a file
 * declares is used and that a document breaking the schema is refused.
 */
package pl.edu.sybeto.pci.services.importer.pciformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.oxm.ValidationFailureException;
import org.springframework.oxm.castor.CastorMarshaller;

import pl.edu.sybeto.pci.common.oxm.SchemaSafeUnmarshaller;
import pl.edu.sybeto.pci.domain.converter.oxm.ArticleOXMToArticleConverter;
import pl.edu.sybeto.pci.domain.model.Article;
import pl.edu.sybeto.pci.domain.model.ArticleType;
import pl.edu.sybeto.pci.domain.model.Contributor;
import pl.edu.sybeto.pci.domain.model.Journal;
import pl.edu.sybeto.pci.domain.model.JournalIssue;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleListOXM;
import pl.edu.sybeto.pci.domain.model.oxm.ArticleOXM;

/**
 * Reads import files through the unmarshaller built as the pciFormatSchemaSafeUnmarshaller bean is
 * (schema, namespace and Castor mapping from the classpath), and converts what it reads.
 */
public class PciFormatUnmarshallerTest {

    private SchemaSafeUnmarshaller unmarshaller;

    @Before
    public void buildUnmarshaller() throws Exception {
        CastorMarshaller castor = new CastorMarshaller();
        castor.setMappingLocation(new ClassPathResource("pciformat/pci-import-castor-mapping.xml"));
        // The Castor marshaller must be initialised, loading its mapping, before it is handed to
        // the schema-checking wrapper, which is initialised last.
        castor.afterPropertiesSet();
        unmarshaller = new SchemaSafeUnmarshaller();
        unmarshaller.setNamespace("urn:pci:import:1.0");
        unmarshaller.setSchemaLocation(new ClassPathResource("pciformat/pci-import.xsd"));
        unmarshaller.setUnmarshaller(castor);
        unmarshaller.afterPropertiesSet();
    }

    @Test
    public void readsArticlesWithIssueAuthorsAffiliationsAndReferences() throws Exception {
        // unmarshal returns Object, so the root is cast to the list type the mapping produces.
        ArticleListOXM list = (ArticleListOXM) unmarshaller.unmarshal(
                getClass().getResourceAsStream("/imports/two-articles.xml"));

        assertEquals("0000-0019", list.getJournal().getIssn());
        assertEquals(2, list.count());
        ArticleOXM first = list.getArticles().get(0);
        JournalIssue issue = first.getJournalIssue();
        assertEquals(Arrays.asList("2013", "12", "2"), Arrays.asList(issue.getYear(), issue.getVolume(), issue.getNumber()));
        // The volume and issue types are read from the file as enums: here an Arabic volume and a
        // regular issue.
        assertEquals(JournalIssue.VolumeType.ARABIC, issue.getVolumeType());
        assertEquals(JournalIssue.IssueType.REGULAR, issue.getIssueType());
        assertEquals(ArticleType.SHORT_COMMUNICATION, list.getArticles().get(1).getType());
        // The second article's flag saying it has no references is read from the file.
        assertTrue(list.getArticles().get(1).isNoReferences());

        // The conversion takes the article together with the list's journal and returns a result
        // that holds the built article.
        Article article = new ArticleOXMToArticleConverter().convert(first, list.getJournal()).getResultingArticle();
        assertEquals("en", article.getLanguageCode());
        assertEquals("10.0000/jae.2013.2.1", article.getIdentifiers().get(0).getValue());
        assertEquals(Arrays.asList("Liczenie drzew w małym lesie"), article.getAltTitles());
        assertEquals(2, article.getReferences().size());
        assertEquals("Smith J., Trees of the north, Forest Press 1999.", article.getReferences().get(0).getRefText());
        Contributor nowak = article.getContributors().get(0);
        Contributor kowalski = article.getContributors().get(1);
        assertEquals("Nowak", nowak.getLastName());
        // Affiliation indices point into the article's institution list; Nowak's second
        // affiliation and Kowalski's first are resolved through it.
        assertEquals("Institute of Sample Studies", institutionName(article, nowak, 1));
        assertEquals("Forest Research Station", institutionName(article, kowalski, 0));
    }

    @Test
    public void readsTheEncodingTheFileDeclares() throws Exception {
        String xml = IOUtils.toString(getClass().getResourceAsStream("/imports/two-articles.xml"), "UTF-8");
        // Rewrites the declaration and encodes the same text as ISO-8859-2, so the Polish ł
        // becomes one byte that reads back right only if the parser follows the declaration.
        byte[] latin2 = xml.replace("encoding=\"UTF-8\"", "encoding=\"ISO-8859-2\"").getBytes("ISO-8859-2");
        ArticleListOXM list = (ArticleListOXM) unmarshaller.unmarshal(new ByteArrayInputStream(latin2));

        Article article = new ArticleOXMToArticleConverter().convert(list.getArticles().get(0), list.getJournal()).getResultingArticle();
        assertEquals(Arrays.asList("Liczenie drzew w małym lesie"), article.getAltTitles());
    }

    @Test(expected = ValidationFailureException.class)
    public void refusesDocumentAgainstSchema() throws Exception {
        // An empty journal element with no articles does not meet the schema.
        unmarshaller.unmarshal("<articles xmlns=\"urn:pci:import:1.0\"><journal/></articles>");
    }

    private String institutionName(Article article, Contributor contributor, int affiliation) {
        // Looks up the contributor's affiliation index at the given position, then the institution
        // at that index.
        return article.getInstitution(contributor.getAffiliationIndices().get(affiliation)).getName();
    }
}

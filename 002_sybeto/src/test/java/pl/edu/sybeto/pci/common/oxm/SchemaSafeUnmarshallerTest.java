package pl.edu.sybeto.pci.common.oxm;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.transform.Source;

import org.jdom.Document;
import org.jdom.Namespace;
import org.jdom.transform.JDOMSource;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.oxm.Unmarshaller;
import org.springframework.oxm.ValidationFailureException;

/**
 * Import files are checked against the import format's XML Schema before they are unmarshalled.
 */
public class SchemaSafeUnmarshallerTest {

    private SchemaSafeUnmarshaller unmarshaller;

    @Before
    public void setUp() throws Exception {
        unmarshaller = new SchemaSafeUnmarshaller();
        unmarshaller.setNamespace("urn:test:articles");
        unmarshaller.setSchemaLocation(new ClassPathResource("articles-test.xsd", getClass()));
        unmarshaller.setUnmarshaller(new Unmarshaller() {
            @Override
            public boolean supports(Class<?> clazz) {
                return true;
            }

            @Override
            public Object unmarshal(Source source) {
                return ((JDOMSource) source).getDocument();
            }
        });
        unmarshaller.afterPropertiesSet();
    }

    @Test
    public void validFileIsUnmarshalled() throws IOException {
        Document document = (Document) unmarshal("<article><title>Zażółć</title><year>2012</year></article>");
        Namespace ns = document.getRootElement().getNamespace();
        assertEquals("Zażółć", document.getRootElement().getChild("article", ns).getChildText("title", ns));
    }

    @Test(expected = ValidationFailureException.class)
    public void fileBreakingTheSchemaIsRefused() throws IOException {
        unmarshal("<article><title>T</title><year>last year</year></article>");
    }

    @Test(expected = ValidationFailureException.class)
    public void fileInAnotherNamespaceIsRefused() throws IOException {
        unmarshaller.unmarshal(new ByteArrayInputStream(
                "<articles xmlns='urn:other'><article/></articles>".getBytes("UTF-8")));
    }

    private Object unmarshal(String articles) throws IOException {
        String xml = "<?xml version='1.0' encoding='UTF-8'?><articles xmlns='urn:test:articles'>" + articles + "</articles>";
        return unmarshaller.unmarshal(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }
}

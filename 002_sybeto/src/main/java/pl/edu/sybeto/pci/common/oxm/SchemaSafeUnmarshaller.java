package pl.edu.sybeto.pci.common.oxm;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.oxm.Unmarshaller;
import org.springframework.oxm.ValidationFailureException;
import org.xml.sax.InputSource;

import pl.edu.sybeto.sedno.common.util.XmlHelper;

/**
 * Un-marshals input XML to required POJO type.
 * 
 * <p>
 * Before un-marshalling input document is validated against given XML Schema
 * because we don't want to force users to validate their files by their own
 * (optional) validation steps.
 * 
 * <p>
 * Class creates <code>SAXBuilder</code> (at bean init.) used to validate
 * documents against. Object tree created in the memory is then tranformed into
 * {@link JDOMSource} and passed to <code>unmarshaller</code>
 * {@link Unmarshaller#unmarshal(javax.xml.transform.Source)} method.
 * 
 * <p>
 * JDOM object tree produced by {@link SAXBuilder#build(Reader)} is later (after
 * processing by unmarshaller) discarded.
 * 
 * 
 *
 */
public class SchemaSafeUnmarshaller implements InitializingBean {

	/**
	 * Namespace for xsd
	 */
	private String namespace;

	/**
	 * Location of the XML schema used to validate input.
	 */
	private Resource schemaLocation;

	/**
	 * JDOM SAXBuilder used to validate input XMLs against XSD schema
	 */
	private SAXBuilder saxBuilder;
	
	/**
	 * XSD-agnostic unmarshaller (mapping XML DOM into POJO)
	 */
	private Unmarshaller unmarshaller;

	/**
	 * Reads the whole resource into a String, then takes the same path as unmarshal(String).
	 */
	public Object unmarshalFromClasspathResource(String resourcePath)
			throws IOException {
		String xmlFileContent = XmlHelper.readFromClasspathResource(resourcePath);
		return unmarshal(xmlFileContent);
	}
	
	public Object unmarshal(String xmlFileContent) throws IOException {
		Document schemaValidatedJdom = parseAndValidateAgainstSchema(new StringReader(
				xmlFileContent));

		// we now have schema-validated xml content as jdom document
		// lets transform jdom into POJO JAXB bean
		return unmarshaller.unmarshal(new JDOMSource(schemaValidatedJdom));
	}

	/**
	 * The stream is not closed here; the caller keeps ownership of it.
	 */
	public Object unmarshal(InputStream xmlInputStream) throws IOException {
	
		Document schemaValidatedJdom;
		
		try {
			// Given as bytes, so the parser takes the encoding from the XML declaration or byte
			// order mark. The catch below is not expected to run.
			schemaValidatedJdom = parseAndValidateAgainstSchema(new InputSource(xmlInputStream));
		
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		
		// we now have schema-validated xml content as jdom document
		// lets transform jdom into POJO JAXB bean
		return unmarshaller.unmarshal(new JDOMSource(schemaValidatedJdom));
	}
	
	/**
	 * Composite method parsing XML stream, validating it and rising error if
	 * invalid. In positive case (xml is valid) we have a document on output.
	 * 
	 * @throws ValidationFailureException
	 *             If parsed document cannot be validated successfully.
	 * @throws IOException
	 *             In case of stream error when reading from reader.
	 */
	public Document parseAndValidateAgainstSchema(Reader reader)
			throws IOException {
		return parseAndValidateAgainstSchema(new InputSource(reader));
	}

	private Document parseAndValidateAgainstSchema(InputSource input)
			throws IOException {

		// saxBuilder exists only after afterPropertiesSet. Calling this earlier fails with
		// IllegalStateException instead of a NullPointerException.
		Preconditions.checkState(saxBuilder != null,
				SchemaSafeUnmarshaller.class.getSimpleName()
						+ ": bean is uninitialized");

		Document document = null;

		try {
			// parse xml
			document = saxBuilder.build(input);

			// verify namespace of document
			if (document.getRootElement().getNamespace() == null
					|| StringUtils.isEmpty(document.getRootElement().getNamespace().getURI())) {

				// A root with a null or empty namespace URI is refused here with its own message,
				// before the exact comparison below.
				throw new ValidationFailureException(
						"document cannot be validated against schema, root Element has no namespace");
			}

			// Exact string match against the configured namespace. A document in any other
			// namespace is refused even though parsing succeeded.
			if (!Objects.equal(namespace, document.getRootElement()
					.getNamespace().getURI())) {
				throw new ValidationFailureException(
						"document cannot be validated against schema, unexpected namespace ["
								+ document.getRootElement().getNamespace()
										.getURI() + "]");
			}

			return document;

		} catch (JDOMException e) {
			// JDOM parse and validation errors become ValidationFailureException carrying only the
			// class name and message. The original exception is not attached as the cause.
			throw new ValidationFailureException(
					e.getClass().getSimpleName() + " - " + e.getMessage());
		}
	}

	// ---------------- helper methods -------------------

	/**
	 * Prepares {@link SAXBuilder} that performs JAXP XML document validation
	 * against schema.
	 * 
	 * @throws IOException
	 */
	private void prepareBuilder() throws IOException {

		// Both checks run at bean init, so a missing schemaLocation or namespace stops startup
		// with IllegalStateException.
		Preconditions.checkState(schemaLocation != null,
				SchemaSafeUnmarshaller.class.getSimpleName()
						+ ": empty schemaLocation");
		Preconditions.checkState(StringUtils.isNotEmpty(namespace),
				SchemaSafeUnmarshaller.class.getSimpleName()
						+ ": empty namespace");

		saxBuilder = XmlHelper.prepareBuilder(namespace, schemaLocation.getURI().toString());

		// disable resolving of external entities
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Set after XmlHelper builds the builder, so these settings take effect over whatever it
		// configured.
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	}

	// --------------------------------- bean wiring ---------------------------------------
	
	/**
	 * @param namespace
	 *            Namespace for xsd
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * @param schemaLocation
	 *            Location of the XML schema used to validate input.
	 */
	public void setSchemaLocation(Resource schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

	/**
	 * @param unmarshaller
	 *            XSD-agnostic unmarshaller (mapping XML DOM into POJO)
	 */
	public void setUnmarshaller(Unmarshaller unmarshaller) {
		this.unmarshaller = unmarshaller;
	}

	/**
	 * Spring calls this after the setters, so the builder is created once from the wired namespace
	 * and schema and then reused by every unmarshal call.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		prepareBuilder();
	}


}

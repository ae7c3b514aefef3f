/*
 * Reads a whole mapper XML document into a DOM tree in the constructor, then answers XPath queries
 * against it. The entity resolver supplies the DTD, and the error handler turns validation and
 * well-formedness errors into exceptions so a bad file is never half-loaded. Each node returned
 * shares this parser's XPath instance.
 */
package galrilio.framework.data.querydsl.parsing;

import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * mapper XML 문서를 읽어(validation 시 DTD 검사) XPath로 노드를 찾는 파서
 */
public class XPathParser {

    private final Document document;
    /**
     * Passed to every XNode, so nodes from one document evaluate their own XPath queries with the
     * same object.
     */
    private final XPath xpath = XPathFactory.newInstance().newXPath();

    /**
     * The document is read here; a file that cannot be read, or that breaks its DTD when
     * validation is on, fails with a RuntimeException. The variables are accepted for the
     * callers' signature; no ${} substitution is done.
     */
    public XPathParser(InputStream inputStream, boolean validation, Properties variables, EntityResolver entityResolver) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With validation on, the DOCTYPE's DTD is checked, and the entity resolver must be
            // able to supply it.
            factory.setValidating(validation);
            // Comments are dropped from the tree, so child lists never contain comment nodes.
            factory.setIgnoringComments(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(entityResolver);
            // JAXP's default handling only reports validity errors and keeps parsing; rethrowing
            // them makes a file that breaks the DTD fail the constructor.
            builder.setErrorHandler(new ErrorHandler() {
                @Override
                public void error(SAXParseException exception) throws SAXParseException {
                    throw exception;
                }

                @Override
                public void fatalError(SAXParseException exception) throws SAXParseException {
                    throw exception;
                }

                @Override
                public void warning(SAXParseException exception) {
                }
            });
            this.document = builder.parse(new InputSource(inputStream));
        } catch (Exception e) {
            throw new RuntimeException("Error creating document instance.  Cause: " + e, e);
        }
    }

    public XNode evalNode(String expression) throws XPathExpressionException {
        // Only the first matching node in document order is returned.
        Node node = (Node) xpath.evaluate(expression, document, XPathConstants.NODE);
        return node == null ? null : new XNode(xpath, node);
    }

}

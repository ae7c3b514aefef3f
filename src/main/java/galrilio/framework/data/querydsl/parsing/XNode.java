/*
 * Wraps a DOM node together with the XPath instance it was found with. Child lists and XPath
 * results are wrapped with the same XPath, so callers can walk the tree without ever touching DOM
 * types.
 */
package galrilio.framework.data.querydsl.parsing;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM 노드 래퍼: 속성, 하위 노드, 텍스트를 읽는다.
 */
public class XNode {

    private final XPath xpath;
    private final Node node;

    public XNode(XPath xpath, Node node) {
        this.xpath = xpath;
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public String getName() {
        return node.getNodeName();
    }

    /**
     * The attribute's value, or null when the node has no such attribute.
     */
    public String getStringAttribute(String name) {
        // DOM getAttribute returns an empty string for a missing attribute, so hasAttribute is
        // checked first to tell "absent" (null) apart from "empty".
        return node instanceof Element element && element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * The text of a text or CDATA node.
     */
    public String getStringBody() {
        // The DOM gives null here for element nodes, so callers check the node type first.
        return node.getNodeValue();
    }

    public List<XNode> getChildren() {
        // Every child node type is returned in document order, including whitespace text, so
        // callers filter by type.
        return toXNodes(node.getChildNodes());
    }

    public List<XNode> evalNodes(String expression) throws XPathExpressionException {
        // The expression is evaluated relative to this node, not the document root.
        return toXNodes((NodeList) xpath.evaluate(expression, node, XPathConstants.NODESET));
    }

    private List<XNode> toXNodes(NodeList nodes) {
        List<XNode> xnodes = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            xnodes.add(new XNode(xpath, nodes.item(i)));
        }
        return xnodes;
    }

}

/*
 * Turns a query element into a SqlSource. It walks the element's children recursively: non-blank
 * text or CDATA becomes a node that appends that text, an if element becomes a test-guarded body,
 * and a set element wraps its body in a SetSqlNode. The whole tree is built once at parse time and
 * is re-applied for every binding.
 */
package galrilio.framework.data.querydsl.scripting.xmltags;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import galrilio.framework.data.querydsl.builder.BaseBuilder;
import galrilio.framework.data.querydsl.mapping.SqlSource;
import galrilio.framework.data.querydsl.parsing.XNode;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * query 요소의 텍스트와 동적 태그(if, set)를 SqlNode 트리로 만들어 SqlSource를 반환한다.
 */
public class XMLScriptBuilder extends BaseBuilder {

    private final XNode context;
    private final ExpressionEvaluator evaluator = new ExpressionEvaluator();

    public XMLScriptBuilder(GalrilioConfiguration configuration, XNode context) {
        super(configuration);
        this.context = context;
    }

    public SqlSource parseScriptNode() {
        return new DynamicSqlSource(configuration, parseDynamicTags(context));
    }

    private SqlNode parseDynamicTags(XNode node) {
        List<SqlNode> contents = new ArrayList<>();
        for (XNode child : node.getChildren()) {
            short type = child.getNode().getNodeType();
            if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
                // Trimming drops whitespace-only text between tags; DynamicContext puts single
                // spaces back between fragments.
                String text = child.getStringBody().trim();
                if (!text.isEmpty()) {
                    contents.add(dynamicContext -> {
                        dynamicContext.appendSql(text);
                        return true;
                    });
                }
            } else if (type == Node.ELEMENT_NODE) {
                // Only elements get nodes; other node types, such as processing instructions, are
                // skipped.
                contents.add(elementNode(child));
            }
        }
        return dynamicContext -> {
            // Every child is applied in order, and their results are ignored, so this node always
            // reports true.
            contents.forEach(sqlNode -> sqlNode.apply(dynamicContext));
            return true;
        };
    }

    private SqlNode elementNode(XNode element) {
        // The body is built before the name is checked, so an unknown element's children are
        // parsed before the failure.
        SqlNode body = parseDynamicTags(element);
        switch (element.getName()) {
            case "if":
                String test = element.getStringAttribute("test");
                // The test is evaluated against the parameter object on every binding; when it is
                // false, the body is not applied and the node returns false.
                return dynamicContext -> evaluator.evaluateBoolean(test, dynamicContext.getParameterObject())
                        && body.apply(dynamicContext);
            case "set":
                return new SetSqlNode(configuration, body);
            default:
                // An unsupported tag fails while the mapper is being parsed, not when the query
                // runs.
                throw new IllegalStateException("Unknown element <" + element.getName() + "> in SQL statement.");
        }
    }

}

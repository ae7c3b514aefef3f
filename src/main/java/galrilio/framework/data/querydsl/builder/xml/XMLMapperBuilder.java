/*
 * Reads one mapper XML stream into the shared configuration. The constructor binds a
 * MapperBuilderAssistant to the resource name and an XPathParser to the stream. parse then takes
 * the root querydsl element, sets its namespace on the assistant, and hands each query child to an
 * XMLStatementBuilder that shares that assistant. The resource is recorded as loaded only after
 * all of its statements are built.
 */
package galrilio.framework.data.querydsl.builder.xml;

import java.io.InputStream;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import galrilio.framework.data.querydsl.builder.BaseBuilder;
import galrilio.framework.data.querydsl.builder.MapperBuilderAssistant;
import galrilio.framework.data.querydsl.parsing.XNode;
import galrilio.framework.data.querydsl.parsing.XPathParser;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * XPathParser를 사용하여 parsing을 진행한 후 query 구문을 namespace에 등록하는 builder
 */
public class XMLMapperBuilder extends BaseBuilder {

    private final XPathParser parser;
    private final MapperBuilderAssistant builderAssistant;
    private final String resource;

    public XMLMapperBuilder(InputStream inputStream, GalrilioConfiguration configuration, String resource) {
        super(configuration);
        this.builderAssistant = new MapperBuilderAssistant(configuration, resource);
        this.parser = new XPathParser(inputStream, true, null, new XMLMapperEntityResolver());
        this.resource = resource;
    }

    public void parse() throws XPathExpressionException {
        // 파싱 작업 후 configuration 객체에 추가
        configurationElement(parser.evalNode("/querydsl"));
        // Runs after the statements are built, so an exception from any statement leaves this
        // resource unrecorded.
        configuration.addLoadedResource(this.resource);
    }

    private void configurationElement(XNode context) throws XPathExpressionException {
        String namespace = context.getStringAttribute("namespace");
        // Set before the statements are built, so each builder below receives an assistant that
        // already carries this namespace.
        builderAssistant.setCurrentNamespace(namespace);
        buildStatementFromContext(context.evalNodes("query"));
    }

    private void buildStatementFromContext(List<XNode> list) {
        // Query nodes are handled in document order; each gets a new statement builder but the
        // same assistant and configuration.
        for (XNode context : list) {
            XMLStatementBuilder statementParser = new XMLStatementBuilder(configuration, builderAssistant, context);
            statementParser.parseStatementNode();
        }
    }

}

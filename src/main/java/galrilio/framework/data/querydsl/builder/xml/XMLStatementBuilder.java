/*
 * Turns one query element into a registered statement. It reads the element's id attribute, lets
 * an XMLLanguageDriver build the SqlSource from the element's content, and hands both to the
 * shared assistant, which adds the namespace and stores the statement in the configuration.
 */
package galrilio.framework.data.querydsl.builder.xml;

import galrilio.framework.data.querydsl.builder.BaseBuilder;
import galrilio.framework.data.querydsl.builder.MapperBuilderAssistant;
import galrilio.framework.data.querydsl.parsing.XNode;
import galrilio.framework.data.querydsl.scripting.LanguageDriver;
import galrilio.framework.data.querydsl.scripting.xmltags.XMLLanguageDriver;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * query 요소 하나를 SqlSource로 만들어 assistant를 통해 등록한다.
 */
public class XMLStatementBuilder extends BaseBuilder {

    private final MapperBuilderAssistant builderAssistant;
    private final XNode context;
    private final LanguageDriver languageDriver = new XMLLanguageDriver();

    public XMLStatementBuilder(GalrilioConfiguration configuration, MapperBuilderAssistant builderAssistant, XNode context) {
        super(configuration);
        this.builderAssistant = builderAssistant;
        this.context = context;
    }

    public void parseStatementNode() {
        String id = context.getStringAttribute("id");
        // The assistant prefixes the id with its current namespace, so that namespace must be set
        // for this mapper before this method runs.
        builderAssistant.addMappedStatement(id, languageDriver.createSqlSource(configuration, context));
    }

}

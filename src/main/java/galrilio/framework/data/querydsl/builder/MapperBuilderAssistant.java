/*
 * Registers query statements under the current namespace while one mapper resource is parsed.
 * setCurrentNamespace must run before addMappedStatement, since each id is prefixed with whatever
 * namespace is set when the statement is added.
 */
package galrilio.framework.data.querydsl.builder;

import galrilio.framework.data.querydsl.mapping.MappedStatement;
import galrilio.framework.data.querydsl.mapping.SqlSource;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * 하나의 mapper 리소스를 파싱하는 동안 namespace를 기억하고, query 구문을 "namespace.id"로 등록한다.
 */
public class MapperBuilderAssistant extends BaseBuilder {

    /**
     * Null until setCurrentNamespace is called, and it applies to every statement added after that
     * call.
     */
    private String currentNamespace;

    /**
     * The resource names the mapper file being parsed; statements do not keep it.
     */
    public MapperBuilderAssistant(GalrilioConfiguration configuration, String resource) {
        super(configuration);
    }

    public void setCurrentNamespace(String currentNamespace) {
        this.currentNamespace = currentNamespace;
    }

    public MappedStatement addMappedStatement(String id, SqlSource sqlSource) {
        // For namespace "item" and id "findItems", the key is "item.findItems"; registering the
        // same key again replaces the earlier statement in the configuration's map.
        MappedStatement statement = new MappedStatement(currentNamespace + "." + id, sqlSource);
        configuration.addMappedStatement(statement);
        return statement;
    }

}

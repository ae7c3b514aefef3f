/*
 * Builds a BoundSql for each call. The node tree is first applied to a fresh context to produce
 * the raw SQL, then every #{name} in it is replaced with :name, and the named value read from the
 * parameter object is recorded alongside.
 */
package galrilio.framework.data.querydsl.scripting.xmltags;

import java.util.ArrayList;
import java.util.List;

import galrilio.framework.data.querydsl.mapping.BoundSql;
import galrilio.framework.data.querydsl.mapping.ParameterMapping;
import galrilio.framework.data.querydsl.mapping.SqlSource;
import galrilio.framework.data.querydsl.parsing.GenericTokenParser;
import galrilio.framework.data.querydsl.reflection.MetaObject;
import galrilio.framework.data.querydsl.reflection.SystemMetaObject;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * 실행 때마다 SqlNode를 적용해 SQL을 만들고, #{name}을 이름 있는 파라미터 :name 으로 바꾼다.
 */
public class DynamicSqlSource implements SqlSource {

    private final GalrilioConfiguration configuration;
    private final SqlNode rootSqlNode;

    public DynamicSqlSource(GalrilioConfiguration configuration, SqlNode rootSqlNode) {
        this.configuration = configuration;
        this.rootSqlNode = rootSqlNode;
    }

    /**
     * Each #{name} adds a mapping of name to the parameter's property (or Map entry) of that name.
     */
    @Override
    public BoundSql getBoundSql(Object parameterObject) {
        DynamicContext context = new DynamicContext(configuration, parameterObject);
        // Nodes run before placeholders are parsed, so a #{} inside a skipped if body adds no
        // mapping.
        rootSqlNode.apply(context);
        // A null parameter object still gives a MetaObject, so the getValue calls below do not
        // need a null check.
        MetaObject metaObject = SystemMetaObject.forObject(parameterObject);
        List<ParameterMapping> parameterMappings = new ArrayList<>();
        // For "where name = #{ name }" and the map {name=banana_split}, the result is "where name
        // = :name" with the mapping (name, banana_split); the content is trimmed first.
        GenericTokenParser parser = new GenericTokenParser("#{", "}", content -> {
            String property = content.trim();
            // A name used twice adds two mappings, one per occurrence.
            parameterMappings.add(new ParameterMapping(property, metaObject.getValue(property)));
            return ":" + property;
        });
        return new BoundSql(parser.parse(context.getSql()), parameterMappings);
    }

}

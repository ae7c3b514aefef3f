/*
 * Collects the SQL fragments that SqlNodes append during one binding, together with the parameter
 * object they test and read. A new context is made per binding, or per nested body.
 */
package galrilio.framework.data.querydsl.scripting.xmltags;

import java.util.StringJoiner;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * SqlNode들이 SQL을 만들어 가는 동안의 상태: 파라미터 객체와 지금까지 만든 SQL
 */
public class DynamicContext {

    private final GalrilioConfiguration configuration;
    private final Object parameterObject;
    /**
     * Fragments are joined with single spaces: "select *" and "from item" become "select * from
     * item".
     */
    private final StringJoiner sqlBuilder = new StringJoiner(" ");

    public DynamicContext(GalrilioConfiguration configuration, Object parameterObject) {
        this.configuration = configuration;
        this.parameterObject = parameterObject;
    }

    public GalrilioConfiguration getConfiguration() {
        return configuration;
    }

    public Object getParameterObject() {
        return parameterObject;
    }

    public void appendSql(String sql) {
        sqlBuilder.add(sql);
    }

    public String getSql() {
        // An empty joiner gives an empty string, which TrimSqlNode checks to see whether a body
        // produced anything.
        return sqlBuilder.toString().trim();
    }

}

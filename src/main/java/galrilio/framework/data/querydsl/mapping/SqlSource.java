package galrilio.framework.data.querydsl.mapping;

/**
 * SQL 소스를 나타내는 인터페이스
 */
public interface SqlSource {
    /**
     * Called once per execution with that execution's parameter object.
     */
    BoundSql getBoundSql(Object parameterObject);
}

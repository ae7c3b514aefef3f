/*
 * Pairs a qualified id with its SqlSource; getBoundSql rebuilds the SQL for each parameter object
 * it is given.
 */
package galrilio.framework.data.querydsl.mapping;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 하나의 query 구문: namespace가 붙은 id와 그 SQL 소스
 */
@Getter
@AllArgsConstructor
public class MappedStatement {
    private final String id;
    private final SqlSource sqlSource;

    public BoundSql getBoundSql(Object parameterObject) {
        return sqlSource.getBoundSql(parameterObject);
    }
}

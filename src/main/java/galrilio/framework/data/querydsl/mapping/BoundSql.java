/*
 * Holds the final SQL and one mapping per #{...} placeholder, in the order the placeholders
 * appear.
 */
package galrilio.framework.data.querydsl.mapping;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 실행할 SQL(#{name}은 :name으로 바뀐 상태)과 이름으로 바인딩할 파라미터 목록
 */
@Getter
@AllArgsConstructor
public class BoundSql {
    private final String sql;
    private final List<ParameterMapping> parameterMappings;
}

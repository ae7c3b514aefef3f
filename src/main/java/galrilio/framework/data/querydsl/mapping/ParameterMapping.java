/*
 * Pairs a placeholder name with the value read from the parameter object during binding.
 */
package galrilio.framework.data.querydsl.mapping;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 이름 있는 파라미터 하나: :property 에 바인딩될 값
 */
@Getter
@AllArgsConstructor
public class ParameterMapping {
    private final String property;
    private final Object value;
}

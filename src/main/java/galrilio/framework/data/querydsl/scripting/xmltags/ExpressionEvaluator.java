/*
 * Evaluates an if tag's test expression with OGNL, using the parameter object as the root. The
 * result is then reduced to a boolean by the rules in the method comment.
 */
package galrilio.framework.data.querydsl.scripting.xmltags;

import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;

import ognl.AbstractMemberAccess;
import ognl.MemberAccess;
import ognl.Ognl;
import ognl.OgnlContext;
import ognl.OgnlException;

/**
 * if 태그의 test 식을 파라미터 객체에 대해 OGNL로 평가한다.
 */
public class ExpressionEvaluator {

    private static final OgnlClassResolver CLASS_RESOLVER = new OgnlClassResolver();

    // Public members only: the parameter's getters, a Map's entries and public methods.
    private static final MemberAccess MEMBER_ACCESS = new AbstractMemberAccess() {
        @Override
        public boolean isAccessible(OgnlContext context, Object target, Member member, String propertyName) {
            // Access depends only on the member being public; the target object and property name
            // are not looked at.
            return Modifier.isPublic(member.getModifiers());
        }
    };

    /**
     * A Boolean is taken as it is, a number is true when it is not zero, anything else when it is
     * not null.
     */
    public boolean evaluateBoolean(String expression, Object parameterObject) {
        Object value;
        try {
            // The parameter object is the root, so bare names in the expression refer to its
            // properties or, for a Map, its entries.
            OgnlContext context = Ognl.createDefaultContext(parameterObject, MEMBER_ACCESS, CLASS_RESOLVER, null);
            value = Ognl.getValue(expression, context, parameterObject);
        } catch (OgnlException e) {
            // OgnlException is checked, so it is wrapped here together with the expression text.
            throw new IllegalArgumentException("Error evaluating expression '" + expression + "'. Cause: " + e, e);
        }
        if (value instanceof Boolean bool) {
            return bool;
        }
        if (value instanceof Number number) {
            // Comparing through BigDecimal ignores scale and type: 0, 0L and 0.0 are all false,
            // and 0.5 is true.
            return new BigDecimal(String.valueOf(number)).compareTo(BigDecimal.ZERO) != 0;
        }
        return value != null;
    }

}

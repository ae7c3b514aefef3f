package galrilio.framework.data.querydsl.support.transform;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.query.TypedTupleTransformer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.core.ReflectUtils;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.ReflectionUtils;

/**
 * Each row becomes either one simple value taken from the first column, or a new clazz instance
 * filled by matching column aliases to field names.
 */
public class GalrilioNativeResultTransformer<T> implements TypedTupleTransformer<T> {

    private static final Logger log = LoggerFactory.getLogger(GalrilioNativeResultTransformer.class);

    Class<?> clazz;
    /**
     * Field cache indexed by column position, filled on the first row and reused for later rows,
     * so it assumes every row has the same alias order.
     */
    Field[] fields;

    final String delimiter = "_";

    public GalrilioNativeResultTransformer(Class<?> clazz) {
        // 네이티브 쿼리 조회 결과를 받을 타입
        this.clazz = clazz;
    }

    @Override
    public Class getTransformedType() {
        return clazz;
    }

    @Override
    public T transformTuple(Object[] tuple, String[] aliases) {

        // 리턴을 위한 객체
        Object returnDto = null;

        // 원시타입과 String 타입 및 Number & 하위타입 들을 위해 생성.
        if (clazz == Integer.class || clazz == String.class || clazz == Boolean.class || clazz == Double.class
                || clazz == Float.class
                || clazz == Long.class || clazz == Short.class || clazz == Byte.class
                || clazz == Number.class
                || clazz == BigDecimal.class
                || clazz == BigInteger.class) {

            // 네이티브 쿼리의 결과가 아예 없다면 null, 그렇지 않다면 실제 값의 타입과 클래스 타입이 일치하는 경우와
            // 일치하지 않는 경우를 나누어 로직을 수행한다.
            if (tuple != null && tuple[0] != null) {
                // 실제 결과 값의 타입과 클래스 타입이 일치하는 경우 : 별도의 타입 형변환을 수행하지 않고 결과값을 리턴한다.
                if (tuple[0].getClass() == clazz) {
                    // Only the first column is read for simple types; any further columns are
                    // ignored.
                    returnDto = tuple[0];
                }
                // 실제 결과 값의 타입과 클래스 타입이 일치하지 않는 경우 : Integer, String 타입이면 지정한 클래스 타입으로 변환 후 리턴한다.
                else {
                    log.info("Casting is done because the types do not match. {} -> {}", tuple[0].getClass(), clazz);
                    // String.valueOf() 메소드를 통해 문자열로 변환한 후 타입 변환을 수행한다.
                    if (clazz == Integer.class) {
                        // A Long 5 becomes "5" and then 5; a value like "5.0" throws
                        // NumberFormatException.
                        returnDto = Integer.parseInt(String.valueOf(tuple[0]));
                    }
                    if (clazz == String.class) {
                        returnDto = String.valueOf(tuple[0]);
                    }
                    // Other targets: a number is converted to the target number type, anything else is
                    // read from its text, so 1 or "true" becomes Boolean true.
                    else if (clazz != Integer.class) {
                        Object value = tuple[0] instanceof Number && clazz != Boolean.class ? tuple[0] : String.valueOf(tuple[0]);
                        returnDto = DefaultConversionService.getSharedInstance().convert(value, clazz);
                    }
                }
            }
        } else {
            // clazz needs a constructor with no arguments.
            returnDto = ReflectUtils.newInstance(clazz);
            if (fields == null)
                fields = new Field[tuple.length];
            for (int i = 0; i < tuple.length; i++) {
                if (aliases[i] != null) {
                    Field field = null;
                    try {
                        field = fields[i];
                        if (field == null) {
                            String fieldName = aliases[i];
                            // Only a delimiter after the first character triggers conversion.
                            if (fieldName.indexOf(delimiter) > 0) {
                                fieldName = toCamelCase(fieldName, delimiter);
                            }
                            field = ReflectionUtils.findField(clazz, fieldName);
                            fields[i] = field;
                        }
                        // An unmatched alias leaves field null, so this throws
                        // NullPointerException, which is logged below; the slot stays null and is
                        // looked up again on every row.
                        ReflectionUtils.makeAccessible(field);
                        // select A || B 쿼리 결과가 A 처럼 한글자로 나오는 경우
                        // 필드 타입이 String 이고, 값이 char 타입인 경우가 생김.
                        // 따라서 이 경우에 한해 예외처리 해줌.
                        if (tuple[i] instanceof Character) {
                            field.set(returnDto, String.valueOf(tuple[i]));
                        } else {
                            // The value is converted to the field's type, e.g. a BigInteger into a Long
                            // field; one that can't be converted is logged and the field keeps its default.
                            field.set(returnDto, DefaultConversionService.getSharedInstance().convert(tuple[i], field.getType()));
                        }
                    } catch (NullPointerException e) {
                        // column alias 매칭이 안되는 경우
                        log.error(clazz.getSimpleName() + " Field[ " + aliases[i] + " ] creation error");
                    } catch (Exception e) {
                        log.error("transformTuple : {} ", e);
                    }
                }
            }
        }
        return (T) returnDto;
    }

    /**
     * DB alias명을 Java 필드명 규칙으로 바꿔준다.
     */
    private String toCamelCase(String str, String delimiter) {
        // Only letter_letter joins are converted: "ORDER_ITEM_ID" becomes "orderItemId", while
        // "ADDR_1" stays "addr_1".
        Pattern compile = Pattern.compile("([a-z])" + delimiter + "([a-z])");
        Matcher m = compile.matcher(str.toLowerCase());
        return m.replaceAll(matchResult -> String.format("%s%s",
                matchResult.group(1).toLowerCase(),
                matchResult.group(2).toUpperCase()));
    }

}

package galrilio.framework.data.querydsl.reflection.wrapper;

import java.util.List;

import galrilio.framework.data.querydsl.reflection.property.PropertyTokenizer;

/**
 * Uniform get and set access to one wrapped object by tokenized property path.
 */
public interface ObjectWrapper {

    Object get(PropertyTokenizer prop);

    void set(PropertyTokenizer prop, Object value);

    // ObjectWrapper 객체의 래핑 객체가 컬렉션 타입인 경우 true 반환
    boolean isCollection();

    void add(Object element);

    <E> void addAll(List<E> element);

}

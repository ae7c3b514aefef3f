/*
 * Reads and writes one named bean property through a Spring PropertyAccessor built with JavaBeans
 * getter and setter access.
 */
package galrilio.framework.data.querydsl.reflection.wrapper;

import galrilio.framework.data.querydsl.reflection.property.PropertyTokenizer;

import org.springframework.beans.PropertyAccessor;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * bean의 property를 getter/setter로 읽고 쓰는 래퍼
 */
public class BeanWrapper extends BaseWrapper {

    private final PropertyAccessor accessor;

    public BeanWrapper(Object object) {
        this.accessor = PropertyAccessorFactory.forBeanPropertyAccess(object);
    }

    @Override
    public Object get(PropertyTokenizer prop) {
        // Only the first path segment is passed; MetaObject resolves the rest. Spring throws when
        // the bean has no readable property of that name.
        return accessor.getPropertyValue(prop.getName());
    }

    @Override
    public void set(PropertyTokenizer prop, Object value) {
        accessor.setPropertyValue(prop.getName(), value);
    }

}

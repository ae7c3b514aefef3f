/*
 * Reads a value from a bean or Map by a dotted path. It picks a wrapper for the top object, reads
 * the first path segment through it, and then recurses on the value it found with the rest of the
 * path, building a new MetaObject at each level with the same wrapper factory.
 */
package galrilio.framework.data.querydsl.reflection;

import java.util.Map;

import galrilio.framework.data.querydsl.reflection.property.PropertyTokenizer;
import galrilio.framework.data.querydsl.reflection.wrapper.BeanWrapper;
import galrilio.framework.data.querydsl.reflection.wrapper.MapWrapper;
import galrilio.framework.data.querydsl.reflection.wrapper.ObjectWrapper;
import galrilio.framework.data.querydsl.reflection.wrapper.ObjectWrapperFactory;

/**
 * 객체(bean 또는 Map)의 property 값을 경로("a.b")로 읽고 쓴다.
 */
public class MetaObject {

    private final ObjectWrapper objectWrapper;
    private final ObjectWrapperFactory objectWrapperFactory;

    @SuppressWarnings("unchecked")
    private MetaObject(Object object, ObjectWrapperFactory objectWrapperFactory) {
        this.objectWrapperFactory = objectWrapperFactory;
        // Wrappers are chosen in a fixed order: an object that is already a wrapper, then one the
        // factory supplies, then a Map, then any other object as a bean.
        if (object instanceof ObjectWrapper wrapper) {
            this.objectWrapper = wrapper;
        } else if (objectWrapperFactory.hasWrapperFor(object)) {
            this.objectWrapper = objectWrapperFactory.getWrapperFor(this, object);
        } else if (object instanceof Map) {
            // The cast is not checked; entries are read using the path segment as a String key.
            this.objectWrapper = new MapWrapper((Map<String, Object>) object);
        } else {
            this.objectWrapper = new BeanWrapper(object);
        }
    }

    /**
     * A null object gives SystemMetaObject.NULL_META_OBJECT.
     */
    public static MetaObject forObject(Object object, ObjectWrapperFactory objectWrapperFactory) {
        return object == null ? SystemMetaObject.NULL_META_OBJECT : new MetaObject(object, objectWrapperFactory);
    }

    /**
     * A null value part way along the path gives null.
     */
    public Object getValue(String name) {
        PropertyTokenizer prop = new PropertyTokenizer(name);
        // Only the first segment is read here: for "user.address.city", the wrapper returns user.
        Object value = objectWrapper.get(prop);
        if (!prop.hasNext()) {
            return value;
        }
        // The remaining "address.city" is resolved against user by a new MetaObject, and "city"
        // then against address, one level per call.
        return value == null ? null : forObject(value, objectWrapperFactory).getValue(prop.getChildren());
    }

}

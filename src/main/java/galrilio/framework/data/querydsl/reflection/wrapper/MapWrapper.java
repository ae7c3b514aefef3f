/*
 * Exposes a Map's entries as properties, keyed by the first path segment.
 */
package galrilio.framework.data.querydsl.reflection.wrapper;

import java.util.Map;

import galrilio.framework.data.querydsl.reflection.property.PropertyTokenizer;

/**
 * Map의 entry를 property처럼 읽고 쓰는 래퍼
 */
public class MapWrapper extends BaseWrapper {

    private final Map<String, Object> map;

    public MapWrapper(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public Object get(PropertyTokenizer prop) {
        // A missing key and a null value both give null, which ends a MetaObject path walk with
        // null.
        return map.get(prop.getName());
    }

    @Override
    public void set(PropertyTokenizer prop, Object value) {
        // Writes go straight into the wrapped map.
        map.put(prop.getName(), value);
    }

}

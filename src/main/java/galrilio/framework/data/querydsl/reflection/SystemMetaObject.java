/*
 * Entry point for MetaObject creation that wraps every object through one shared
 * DefaultObjectWrapperFactory.
 */
package galrilio.framework.data.querydsl.reflection;

import galrilio.framework.data.querydsl.reflection.wrapper.DefaultObjectWrapperFactory;
import galrilio.framework.data.querydsl.reflection.wrapper.ObjectWrapperFactory;

public final class SystemMetaObject {

    public static final ObjectWrapperFactory DEFAULT_OBJECT_WRAPPER_FACTORY = new DefaultObjectWrapperFactory();
    /**
     * Placeholder MetaObject around an instance of an empty private class, created once when this
     * class loads.
     */
    public static final MetaObject NULL_META_OBJECT = MetaObject.forObject(new NullObject(), DEFAULT_OBJECT_WRAPPER_FACTORY);

    private static class NullObject {}

    /**
     * Uses the shared default wrapper factory, so callers do not supply one.
     */
    public static MetaObject forObject(Object object) {
        return MetaObject.forObject(object, DEFAULT_OBJECT_WRAPPER_FACTORY);
    }

}

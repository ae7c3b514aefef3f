/*
 * Supplies no wrappers: hasWrapperFor is always false, so MetaObject never calls getWrapperFor
 * with this factory and falls back to its own Map or bean wrappers.
 */
package galrilio.framework.data.querydsl.reflection.wrapper;

import galrilio.framework.data.querydsl.reflection.MetaObject;

/**
 * 별도 ObjectWrapper를 제공하지 않는 기본 팩토리: MetaObject가 bean/Map 래퍼를 직접 만든다.
 */
public class DefaultObjectWrapperFactory implements ObjectWrapperFactory {

    @Override
    public boolean hasWrapperFor(Object object) {
        return false;
    }

    @Override
    public ObjectWrapper getWrapperFor(MetaObject metaObject, Object object) {
        throw new UnsupportedOperationException("The DefaultObjectWrapperFactory should never be called to provide an ObjectWrapper.");
    }

}

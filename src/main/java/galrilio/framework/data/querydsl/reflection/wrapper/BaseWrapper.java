/*
 * Base class for wrappers of single objects such as beans and Maps: isCollection is always false
 * and the element-adding methods throw, leaving get and set to subclasses.
 */
package galrilio.framework.data.querydsl.reflection.wrapper;

import java.util.List;

/**
 * 컬렉션이 아닌 객체(bean, Map)의 래퍼 공통 부분: 원소 추가는 지원하지 않는다.
 */
public abstract class BaseWrapper implements ObjectWrapper {

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <E> void addAll(List<E> element) {
        throw new UnsupportedOperationException();
    }

}

package galrilio.framework.data.querydsl.reflection.wrapper;

import galrilio.framework.data.querydsl.reflection.MetaObject;

public interface ObjectWrapperFactory {

  // 객체에 대한 ObjectWrapper가 있는지 여부를 리턴하는 메소드
  boolean hasWrapperFor(Object object);

  // 객체에 대한 ObjectWrapper 객체를 반환하는 메소드
  ObjectWrapper getWrapperFor(MetaObject metaObject, Object object);

}

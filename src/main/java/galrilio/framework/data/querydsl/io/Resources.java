/*
 * Loads classes by name through Spring's ClassUtils and its default class loader.
 */
package galrilio.framework.data.querydsl.io;

import org.springframework.util.ClassUtils;

/**
 * 클래스 로딩 유틸리티
 */
public final class Resources {

    private Resources() {
    }

    public static Class<?> classForName(String className) throws ClassNotFoundException {
        return ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
    }

}

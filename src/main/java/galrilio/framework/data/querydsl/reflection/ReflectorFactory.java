/*
 * Contract for a factory whose class cache can be switched on or off.
 */
package galrilio.framework.data.querydsl.reflection;

public interface ReflectorFactory {
    boolean isClassCacheEnabled();

    void setClassCacheEnabled(boolean classCacheEnabled);
}

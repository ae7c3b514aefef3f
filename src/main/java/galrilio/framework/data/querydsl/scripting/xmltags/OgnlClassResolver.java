/*
 * OGNL class resolver that loads named classes through Resources.classForName instead of the
 * inherited lookup.
 */
package galrilio.framework.data.querydsl.scripting.xmltags;

import galrilio.framework.data.querydsl.io.Resources;

import ognl.DefaultClassResolver;

public class OgnlClassResolver extends DefaultClassResolver {

    protected Class<?> toClassForName(String className) throws ClassNotFoundException {
        return Resources.classForName(className);
    }

}

/*
 * Contract for dynamic SQL pieces that act on a DynamicContext and report a boolean result.
 */
package galrilio.framework.data.querydsl.scripting.xmltags;

public interface SqlNode {

    boolean apply(DynamicContext context);

}

/*
 * Callback that maps a token's content to the text returned in its place.
 */
package galrilio.framework.data.querydsl.parsing;

public interface TokenHandler {
    String handleToken(String content);
}

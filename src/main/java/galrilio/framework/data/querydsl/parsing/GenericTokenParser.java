/*
 * Scans text for open/close token pairs and replaces each pair with the string the handler returns
 * for the content between them.
 */
package galrilio.framework.data.querydsl.parsing;

/**
 * openToken ... closeToken 으로 둘러싼 토큰을 찾아 handler가 돌려준 문자열로 바꾼다.
 */
public class GenericTokenParser {

    private final String openToken;
    private final String closeToken;
    private final TokenHandler handler;

    public GenericTokenParser(String openToken, String closeToken, TokenHandler handler) {
        this.openToken = openToken;
        this.closeToken = closeToken;
        this.handler = handler;
    }

    /**
     * An open token without a matching close token is kept as it is.
     */
    public String parse(String text) {
        StringBuilder builder = new StringBuilder();
        int offset = 0;
        int start = text.indexOf(openToken);
        while (start >= 0) {
            // The close token is searched only after the open token, so "#{}" hands the handler an
            // empty string.
            int end = text.indexOf(closeToken, start + openToken.length());
            if (end < 0) {
                break;
            }
            builder.append(text, offset, start)
                    .append(handler.handleToken(text.substring(start + openToken.length(), end)));
            // Text from the open token up to the close token is replaced: "a #{x} b" with a
            // handler returning ":x" gives "a :x b".
            offset = end + closeToken.length();
            start = text.indexOf(openToken, offset);
        }
        // Everything after the last replaced token, including an unclosed open token, is copied
        // unchanged.
        return builder.append(text.substring(offset)).toString();
    }

}

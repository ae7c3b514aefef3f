/*
 * Renders its contents into a separate context, strips at most one leading and one trailing
 * override string, and appends the result wrapped in the prefix and suffix. When the contents
 * produce no SQL, nothing is appended, not even the prefix.
 */
package galrilio.framework.data.querydsl.scripting.xmltags;

import java.util.List;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * 본문 SQL 앞뒤에서 지정한 문자열을 하나씩 제거하고 prefix, suffix를 붙인다. 본문이 비면 아무것도 붙이지 않는다.
 */
public class TrimSqlNode implements SqlNode {

    private final GalrilioConfiguration configuration;
    private final SqlNode contents;
    private final String prefix;
    private final List<String> prefixesToOverride;
    private final String suffix;
    private final List<String> suffixesToOverride;

    public TrimSqlNode(GalrilioConfiguration configuration, SqlNode contents, String prefix, List<String> prefixesToOverride,
            String suffix, List<String> suffixesToOverride) {
        this.configuration = configuration;
        this.contents = contents;
        this.prefix = prefix;
        this.prefixesToOverride = prefixesToOverride;
        this.suffix = suffix;
        this.suffixesToOverride = suffixesToOverride;
    }

    @Override
    public boolean apply(DynamicContext context) {
        // A separate context keeps the override checks to this body's text, not the SQL built so
        // far.
        DynamicContext body = new DynamicContext(configuration, context.getParameterObject());
        boolean result = contents.apply(body);
        String sql = body.getSql();
        if (sql.isEmpty()) {
            return result;
        }
        if (prefixesToOverride != null) {
            for (String toRemove : prefixesToOverride) {
                // Matching ignores case, and only the first matching entry is removed: with
                // ["AND", "OR"], "and a = :a" becomes "a = :a".
                if (sql.regionMatches(true, 0, toRemove, 0, toRemove.length())) {
                    sql = sql.substring(toRemove.length()).trim();
                    break;
                }
            }
        }
        if (suffixesToOverride != null) {
            for (String toRemove : suffixesToOverride) {
                // When an override is longer than the SQL, the start offset is negative and
                // regionMatches returns false, so no bounds check is needed. For example, "a = :a,
                // b = :b," with "," becomes "a = :a, b = :b".
                if (sql.regionMatches(true, sql.length() - toRemove.length(), toRemove, 0, toRemove.length())) {
                    sql = sql.substring(0, sql.length() - toRemove.length()).trim();
                    break;
                }
            }
        }
        // With prefix "SET" and no suffix, "a = :a" is appended as "SET a = :a".
        context.appendSql((prefix == null ? "" : prefix + " ") + sql + (suffix == null ? "" : " " + suffix));
        return result;
    }

}

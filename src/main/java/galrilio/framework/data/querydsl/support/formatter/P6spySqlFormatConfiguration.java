/*
 * Formats each P6Spy log entry as one header line of time, elapsed ms, category and connection id,
 * followed by the executed SQL run through Hibernate's formatter, choosing the DDL or BASIC style
 * from the statement's first word.
 */
package galrilio.framework.data.querydsl.support.formatter;

import com.p6spy.engine.spy.appender.MessageFormattingStrategy;

import java.util.Locale;

import org.hibernate.engine.jdbc.internal.FormatStyle;

/**
 * [P6spySqlFormatConfiguration] P6Spy 로그 한 건: 시간, 소요 ms, category, connection id, 그리고 값이 채워진 SQL을
 * Hibernate formatter로 여러 줄에 정리한다 (create, alter, comment 는 DDL, 나머지는 BASIC). SQL이 없는 commit 등은
 * SQL 부분이 없다.
 */
public class P6spySqlFormatConfiguration implements MessageFormattingStrategy {

    @Override
    public String formatMessage(int connectionId, String now, long elapsed, String category, String prepared, String sql, String url) {
        // For example, "… | 3ms | statement | connection 1" is followed by the formatted SQL.
        return now + " | " + elapsed + "ms | " + category + " | connection " + connectionId + formatSql(sql);
    }

    private String formatSql(String sql) {
        if (sql == null || sql.isBlank()) {
            // Entries without SQL, such as commits, keep only the header.
            return "";
        }
        // Locale.ROOT keeps the keyword check independent of the default locale's case rules.
        String lower = sql.trim().toLowerCase(Locale.ROOT);
        FormatStyle style = lower.startsWith("create") || lower.startsWith("alter") || lower.startsWith("comment")
                ? FormatStyle.DDL : FormatStyle.BASIC;
        return style.getFormatter().format(sql);
    }

}

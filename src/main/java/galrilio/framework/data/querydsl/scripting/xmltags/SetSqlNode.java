package galrilio.framework.data.querydsl.scripting.xmltags;

import java.util.Collections;
import java.util.List;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

public class SetSqlNode extends TrimSqlNode {

    private static final List<String> COMMA = Collections.singletonList(",");

    // 상위 trim 태그의 prefix 값은 SET, 앞뒤로 제거할 문자열은 ',' 로 설정되도록 한다
    public SetSqlNode(GalrilioConfiguration configuration, SqlNode contents) {
        // Prepends SET and strips a leading or trailing comma, e.g. "a=1, b=2," becomes "SET a=1,
        // b=2".
        super(configuration, contents, "SET", COMMA, null, COMMA);
    }

}

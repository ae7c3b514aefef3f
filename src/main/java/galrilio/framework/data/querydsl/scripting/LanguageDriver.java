/*
 * Contract that turns a script XNode into a SqlSource using the given configuration;
 * XMLLanguageDriver implements it.
 */
package galrilio.framework.data.querydsl.scripting;

import galrilio.framework.data.querydsl.mapping.SqlSource;
import galrilio.framework.data.querydsl.parsing.XNode;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

public interface LanguageDriver {

    // 인자로 전달하는 script 노드로부터 SqlSource 객체를 반환함
    SqlSource createSqlSource(GalrilioConfiguration configuration, XNode script);

}

/*
 * LanguageDriver that builds SQL sources from XML script nodes by delegating each node to
 * XMLScriptBuilder.
 */
package galrilio.framework.data.querydsl.scripting.xmltags;

import galrilio.framework.data.querydsl.mapping.SqlSource;
import galrilio.framework.data.querydsl.parsing.XNode;
import galrilio.framework.data.querydsl.scripting.LanguageDriver;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

public class XMLLanguageDriver implements LanguageDriver {

    @Override
    public SqlSource createSqlSource(GalrilioConfiguration configuration, XNode script) {
        // A new builder is created on each call, so no parsing state carries over between scripts.
        XMLScriptBuilder builder = new XMLScriptBuilder(configuration, script);
        return builder.parseScriptNode();
    }

}

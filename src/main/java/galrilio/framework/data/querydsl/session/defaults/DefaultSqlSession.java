/*
 * Holds one GalrilioConfiguration, fixed at construction, and returns it to callers; sessions
 * opened by the same factory share that one configuration object.
 */
package galrilio.framework.data.querydsl.session.defaults;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * [DefaultSqlSession] 디폴트 Mapper 세션
 *
 */
public class DefaultSqlSession {

    private final GalrilioConfiguration configuration;

    public DefaultSqlSession(GalrilioConfiguration configuration) {
        this.configuration = configuration;
    }

    public GalrilioConfiguration getConfiguration() {
        return configuration;
    }

}

/*
 * Keeps one GalrilioConfiguration and opens sessions over it.
 */
package galrilio.framework.data.querydsl.session.defaults;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * [DefaultSqlSessionFactory] 디폴트 Mapper 세션 팩토리
 *
 */
public class DefaultSqlSessionFactory {

    private final GalrilioConfiguration configuration;

    public DefaultSqlSessionFactory(GalrilioConfiguration configuration) {
        this.configuration = configuration;
    }

    public GalrilioConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Each call builds a new DefaultSqlSession, but every session gets this same configuration
     * reference, so all of them see any change made to it.
     */
    public DefaultSqlSession openSession() {
        return new DefaultSqlSession(configuration);
    }

}

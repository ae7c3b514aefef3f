/*
 * Abstract base that gives builders one shared GalrilioConfiguration, fixed at construction, for
 * them to fill with what they parse.
 */
package galrilio.framework.data.querydsl.builder;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

/**
 * configuration 객체를 멤버로 가지는 base builder
 */
public abstract class BaseBuilder {

    protected final GalrilioConfiguration configuration;

    protected BaseBuilder(GalrilioConfiguration configuration) {
        this.configuration = configuration;
    }
}

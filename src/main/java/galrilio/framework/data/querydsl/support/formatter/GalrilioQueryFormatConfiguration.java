/*
 * After the bean is constructed, points P6Spy's active options at P6spySqlFormatConfiguration so
 * that class formats the logged SQL messages.
 */
package galrilio.framework.data.querydsl.support.formatter;

import com.p6spy.engine.spy.P6SpyOptions;

import javax.annotation.PostConstruct;

/**
 * [GalrilioQueryFormatConfiguration] Galrilio jpp6spy sql 포맷 설정
 *
 */
public class GalrilioQueryFormatConfiguration {

    @PostConstruct
    public void setLogMessageFormat() {
        P6SpyOptions.getActiveInstance().setLogMessageFormat(P6spySqlFormatConfiguration.class.getName());
    }

}

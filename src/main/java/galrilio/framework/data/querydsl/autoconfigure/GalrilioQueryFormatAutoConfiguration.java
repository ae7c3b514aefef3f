/*
 * Registers a default GalrilioQueryFormatConfiguration bean with no class-level condition; the
 * method-level condition lets an application-defined bean of that type take its place.
 */
package galrilio.framework.data.querydsl.autoconfigure;

import galrilio.framework.data.querydsl.support.formatter.GalrilioQueryFormatConfiguration;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

// 쿼리 포맷터 설정 객체 AutoConfiguration
@AutoConfiguration
@Configuration(proxyBeanMethods = false)
public class GalrilioQueryFormatAutoConfiguration {

    /**
     * Built with the no-argument constructor, so its format settings are that class's own
     * defaults.
     */
    @Bean
    @ConditionalOnMissingBean
    GalrilioQueryFormatConfiguration queryFormatConfiguration() {
        // 쿼리 포맷팅 설정 객체 반환
        return new GalrilioQueryFormatConfiguration();
    }

}

/*
 * Registers a GalrilioNativeQueryAutoReloadManager when
 * galrilio.querydsl.native.autoreload.interval is set. It resolves the same locations pattern as
 * the native configuration and gives the manager those resources, the shared GalrilioConfiguration
 * bean and the interval. Both the locations property and a GalrilioConfiguration bean must be
 * present for this class to be built.
 */
package galrilio.framework.data.querydsl.autoconfigure;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;
import galrilio.framework.data.querydsl.support.repository.GalrilioNativeQueryAutoReloadManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 자동 갱신 설정 객체
 */
@AutoConfiguration
@Configuration(proxyBeanMethods = false)
// native query refreshable interval 설정이 된 경우에만 활성화
@ConditionalOnProperty(prefix = "galrilio.querydsl.native.autoreload", name = "interval")
public class GalrilioNativeReloadAutoConfiguration {


    /**
     * No default is given, so setting only the interval leaves this placeholder unresolved and
     * context startup fails.
     */
    @Value("${galrilio.querydsl.native.locations}")
    private String locations;

    // 기본값 -> 5000
    @Value("${galrilio.querydsl.native.autoreload.interval}")
    private int interval = 5000;

    /**
     * Needs a GalrilioConfiguration bean, which GalrilioNativeAutoConfiguration provides when
     * locations is set.
     */
    @Autowired
    private GalrilioConfiguration configuration;

    @Autowired
    private ApplicationContext ac;


    /**
     * The resources are resolved once, when this bean is created; the manager receives the
     * resolved array rather than the pattern.
     */
    @Bean
    @ConditionalOnMissingBean
    GalrilioNativeQueryAutoReloadManager refreshableSqlSessionFactoryBean() throws Exception {
        // reload 되며 설정을 갱신할 매니저 객체 반환
        return new GalrilioNativeQueryAutoReloadManager(ac.getResources(this.locations), configuration, interval);
    }

}

/*
 * Builds a GalrilioConfiguration that holds native queries loaded from mapper resources, and is
 * active only when galrilio.querydsl.native.locations is set. The location pattern is resolved to
 * resources through the application context. Those resources and a fresh configuration go to a
 * SqlSessionFactoryBean, and the configuration is read back from a session opened on the built
 * factory. No bean is made when another GalrilioConfiguration bean already exists.
 */
package galrilio.framework.data.querydsl.autoconfigure;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;
import galrilio.framework.data.querydsl.session.SqlSessionFactoryBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;

/**
 * Native AutoConfiguration
 */
@AutoConfiguration
@Configuration(proxyBeanMethods = false)
// native 쿼리를 사용하는 위치가 등록된 경우에만
@ConditionalOnProperty(prefix = "galrilio.querydsl.native", name = "locations")
public class GalrilioNativeAutoConfiguration {

    /**
     * Resource pattern passed to ApplicationContext.getResources, so it may use Spring location
     * prefixes and wildcards.
     */
    @Value("${galrilio.querydsl.native.locations}")
    private String locations;

    @Autowired
    private ApplicationContext ac;

    // Bean : Native query를 관리하는 설정 객체
    @Bean
    @ConditionalOnMissingBean
    GalrilioConfiguration galrilioConfiguration() throws Exception {

        SqlSessionFactoryBean sessionFactoryBean = new SqlSessionFactoryBean();

        sessionFactoryBean.setConfiguration(new GalrilioConfiguration());
        // String -> Resources로 변환시키기 위해 ApplicationContext 필요
        Resource[] resources = ac.getResources(locations);
        sessionFactoryBean.setMapperLocations(resources);

        // getObject builds the factory from the configuration and mapper locations set above, so
        // both setters must run before it; the bean returned is the configuration the opened
        // session reports.
        return sessionFactoryBean.getObject().openSession().getConfiguration();
    }

}

/*
 * Wraps each EntityManager bean in a GalrilioRepository with its own JPAQueryFactory and gathers
 * them into one GalrilioRepositoryManager. Each repository gets an alias derived from its
 * EntityManager bean name. All PlatformTransactionManager beans are also combined into one
 * GalrilioTransactionManager registered as GlobalTransactionManager.
 */
package galrilio.framework.data.querydsl.autoconfigure;

import com.querydsl.jpa.impl.JPAQueryFactory;

import jakarta.persistence.EntityManager;

import java.util.Map;

import galrilio.framework.data.querydsl.support.repository.GalrilioRepository;
import galrilio.framework.data.querydsl.support.repository.GalrilioRepositoryManager;
import galrilio.framework.data.transaction.GalrilioTransactionManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;

@AutoConfiguration
@Configuration(proxyBeanMethods = false)
public class GalrilioRepositoryAutoConfiguration {

    /**
     * Spring fills a String-keyed map with every bean of the value type, keyed by bean name.
     */
    @Autowired
    private Map<String, EntityManager> entityManagerMap;

    /**
     * Every PlatformTransactionManager bean the context provides at injection time.
     */
    @Autowired
    private PlatformTransactionManager[] platformTransactionManagers;

    @Bean
    @ConditionalOnMissingBean
    GalrilioRepositoryManager repositoryManager() {
        String[] entityManagerName = entityManagerMap.keySet().toArray(new String[0]);

        GalrilioRepositoryManager galrilioRepositoryManager = null;

        if (entityManagerName.length > 0) {

            GalrilioRepository[] repositories = new GalrilioRepository[entityManagerName.length];
            for (int i = 0; i < entityManagerName.length; i++) {
                EntityManager entityManager = entityManagerMap.get(entityManagerName[i]);
                // Removes every occurrence of both fragments, e.g.
                // jpaSharedEM_AWC_orderEntityManagerFactory becomes order; a name containing
                // neither fragment is kept unchanged.
                String alias = entityManagerName[i].replace("jpaSharedEM_AWC_", "").replace("EntityManagerFactory", "");
                repositories[i] = new GalrilioRepository(alias, entityManager, new JPAQueryFactory(entityManager));
            }
            galrilioRepositoryManager = new GalrilioRepositoryManager(repositories);
        }

        // Stays null when the map is empty.
        return galrilioRepositoryManager;
    }

    /**
     * Has no missing-bean condition, so it is added alongside any transaction managers the
     * application defines.
     */
    @Bean(name = "GlobalTransactionManager")
    PlatformTransactionManager multiTransactionManager() {
        return new GalrilioTransactionManager(platformTransactionManagers);
    }

}

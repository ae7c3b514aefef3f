/*
 * Parses each configured mapper resource into the configuration, in array order, and then returns
 * a session factory over that configuration. setConfiguration must be called before getObject,
 * because parsing registers statements into that object.
 */
package galrilio.framework.data.querydsl.session;

import java.io.IOException;
import java.io.InputStream;

import galrilio.framework.data.querydsl.builder.xml.XMLMapperBuilder;
import galrilio.framework.data.querydsl.session.defaults.DefaultSqlSessionFactory;

import org.springframework.core.io.Resource;

/**
 * [SqlSessionFactoryBean] mapper 리소스를 파싱하여 configuration에 등록한 후 세션 팩토리를 만든다.
 */
public class SqlSessionFactoryBean {

    private GalrilioConfiguration configuration;
    private Resource[] mapperLocations;

    public void setConfiguration(GalrilioConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setMapperLocations(Resource[] mapperLocations) {
        this.mapperLocations = mapperLocations;
    }

    public DefaultSqlSessionFactory getObject() throws Exception {
        // With no locations set, the factory gets the configuration without adding any statements.
        if (mapperLocations != null) {
            for (Resource mapperLocation : mapperLocations) {
                // The stream is closed whether parsing succeeds or fails.
                try (InputStream inputStream = mapperLocation.getInputStream()) {
                    new XMLMapperBuilder(inputStream, configuration, mapperLocation.toString()).parse();
                } catch (Exception e) {
                    // The first resource that fails stops the loop, and the error carries that
                    // resource's name; statements from earlier resources stay registered.
                    throw new IOException("Failed to parse mapping resource: '" + mapperLocation + "'", e);
                }
            }
        }
        return new DefaultSqlSessionFactory(configuration);
    }

}

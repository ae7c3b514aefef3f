/*
 * Starts a Spring Boot application with two JPA persistence units, each on its own in-memory H2
 * database reached through P6Spy. main saves three items, prints their names, and then runs the
 * "item.findItems" native query, with name "banana_split", inside a transaction from the
 * GlobalTransactionManager bean. The itemCount method holds the Java body of the item_count
 * database procedure.
 */
package galrilio.example;

import jakarta.persistence.EntityManagerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * An application that uses the library: two H2 databases, Primary and Read, opened through P6Spy.
 * Their tables and the item_count procedure come from schema.sql, run by H2 itself.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@EnableJpaRepositories(entityManagerFactoryRef = "PrimaryEntityManagerFactory")
public class ExampleApplication {

    public static void main(String[] args) {
        // Closing the context at the end of the block shuts the application down after both
        // results are printed.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            ItemRepository items = context.getBean(ItemRepository.class);
            items.saveEverywhere(new Item(1L, "apple", 100), new Item(2L, "banana_split", 250), new Item(3L, "cherry", 300));
            System.out.println("select: " + items.names());
            TransactionTemplate transaction = new TransactionTemplate(
                    context.getBean("GlobalTransactionManager", PlatformTransactionManager.class));
            // TransactionTemplate runs the callback in a transaction and returns its result list
            // for printing.
            System.out.println("native query: " + transaction.execute(status -> {
                try {
                    return items.nativeQuery("item.findItems", Map.of("name", "banana_split"), ItemDto.class).getResultList();
                } catch (Exception e) {
                    // The callback may not throw checked exceptions, so they are rethrown
                    // unchecked, which also makes the template roll back.
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    /**
     * Marked primary so that unqualified EntityManagerFactory injection and the JPA repositories
     * use the primary database.
     */
    @Bean("PrimaryEntityManagerFactory")
    @Primary
    LocalContainerEntityManagerFactoryBean primaryEntityManagerFactory() {
        return entityManagerFactory("primary");
    }

    @Bean("ReadEntityManagerFactory")
    LocalContainerEntityManagerFactoryBean readEntityManagerFactory() {
        return entityManagerFactory("read");
    }

    @Bean
    @Primary
    JpaTransactionManager primaryTransactionManager(@Qualifier("PrimaryEntityManagerFactory") EntityManagerFactory factory) {
        return new JpaTransactionManager(factory);
    }

    @Bean
    JpaTransactionManager readTransactionManager(@Qualifier("ReadEntityManagerFactory") EntityManagerFactory factory) {
        return new JpaTransactionManager(factory);
    }

    private static LocalContainerEntityManagerFactoryBean entityManagerFactory(String database) {
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        // The jdbc:p6spy prefix routes every statement through P6Spy's logging driver. In H2,
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // DATABASE_TO_LOWER stores unquoted names in lower case, and INIT reruns schema.sql on
        // every new connection.
        factory.setDataSource(new DriverManagerDataSource("jdbc:p6spy:h2:mem:" + database
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;INIT=RUNSCRIPT FROM 'classpath:schema.sql'"));
        // The unit name matches the database name, so the two units can be told apart.
        factory.setPersistenceUnitName(database);
        // Both units scan the same package, so each database maps the same entity classes.
        factory.setPackagesToScan(ExampleApplication.class.getPackageName());
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        return factory;
    }

    /** The item_count procedure: the number of rows in the item table of the calling database. */
    public static int itemCount(Connection connection) throws SQLException {
        // count(*) always returns exactly one row, so a single next() places the cursor on it.
        try (ResultSet rows = connection.createStatement().executeQuery("select count(*) from item")) {
            rows.next();
            return rows.getInt(1);
        }
    }
}

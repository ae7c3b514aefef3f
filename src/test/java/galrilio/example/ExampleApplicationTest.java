/*
 * Spring Boot integration tests that drive ItemRepository against two databases reached through
 * the aliases "Primary" and "Read". They cover the auto-configured beans, Querydsl writes and
 * reads, routing of read-only transactions, pagination, stored procedures, native queries, the
 * global transaction and the p6spy log format. Before each test both databases are emptied inside
 * the global transaction, so every test starts from empty tables. Tests usually write through the
 * global TransactionTemplate and then read outside it. Output capture lets the last test inspect
 * what p6spy printed.
 */
package galrilio.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.p6spy.engine.spy.P6SpyOptions;
import com.p6spy.engine.spy.appender.MessageFormattingStrategy;

import java.util.List;
import java.util.Map;

import galrilio.framework.data.querydsl.session.GalrilioConfiguration;
import galrilio.framework.data.querydsl.support.formatter.GalrilioQueryFormatConfiguration;
import galrilio.framework.data.querydsl.support.formatter.P6spySqlFormatConfiguration;
import galrilio.framework.data.querydsl.support.repository.GalrilioNativeQueryAutoReloadManager;
import galrilio.framework.data.querydsl.support.repository.GalrilioRepositoryManager;
import galrilio.framework.data.transaction.GalrilioTransactionManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTest {

    @Autowired
    ApplicationContext context;
    @Autowired
    ItemRepository items;
    @Autowired
    PlatformTransactionManager primaryTransactionManager;
    /**
     * The qualifier selects the bean named GlobalTransactionManager. The first test checks that it
     * is a GalrilioTransactionManager, and saveEverywhere runs under the same bean name.
     */
    @Autowired
    @Qualifier("GlobalTransactionManager")
    PlatformTransactionManager globalTransactionManager;

    TransactionTemplate global;

    @BeforeEach
    void emptyBothDatabases() {
        global = new TransactionTemplate(globalTransactionManager);
        // Both deletes share one global transaction. Without them, rows left by an earlier test
        // would break the exact-contents assertions and the duplicate-key case below.
        global.executeWithoutResult(status -> {
            items.deleteAll("Primary");
            items.deleteAll("Read");
        });
    }

    @Test
    void startsWithTheBeansOfTheFourAutoConfigurations() {
        assertThat(context.getBean(GalrilioConfiguration.class)).isNotNull();
        assertThat(context.getBean(GalrilioNativeQueryAutoReloadManager.class)).isNotNull();
        assertThat(context.getBean(GalrilioQueryFormatConfiguration.class)).isNotNull();
        assertThat(globalTransactionManager).isInstanceOf(GalrilioTransactionManager.class);
    }

    @Test
    void holdsOneRepositoryPerEntityManagerUnderItsAlias() {
        GalrilioRepositoryManager manager = context.getBean(GalrilioRepositoryManager.class);
        // The map is keyed by alias, so exactly these two keys means one repository per entity
        // manager and no more.
        assertThat(manager.getRepositoryMap()).containsOnlyKeys("Primary", "Read");
    }

    @Test
    void querydslWritesAndReadsOnPrimaryAndOnANamedAlias() {
        global.executeWithoutResult(status -> {
            // save calls insert(entity) without an alias, while insertRow names one. The later
            // names() read shows that apple landed in Primary next to plum.
            items.save(new Item(1L, "apple", 100));
            items.insertRow("Primary", new Item(2L, "plum", 300));
            items.insertRow("Read", new Item(3L, "pear", 200));
        });
        global.executeWithoutResult(status -> {
            // The update matches only plum, so the count is 1. The delete on Read removes its
            // single pear.
            assertThat(items.updatePrice("Primary", "plum", 350)).isEqualTo(1);
            assertThat(items.deleteAll("Read")).isEqualTo(1);
        });
        // Reads with no alias and no transaction hit Primary: apple at 100 and plum raised to 350,
        // ordered by id.
        assertThat(items.names()).containsExactly("apple", "plum");
        assertThat(items.items()).extracting(Item::getPrice).containsExactly(100, 350);
        assertThat(items.items("Read")).isEmpty();
    }

    @Test
    void readOnlyTransactionsSelectFromTheReadDatabase() {
        global.executeWithoutResult(status -> {
            items.insertRow("Primary", new Item(1L, "apple", 100));
            items.insertRow("Read", new Item(2L, "pear", 200));
        });
        // This is a read-only template on the primary manager. The expectations below show that
        // unaliased selects inside it return Read's pear (id 2). The final call, made with no
        // transaction, still sees Primary's apple.
        TransactionTemplate readOnly = new TransactionTemplate(primaryTransactionManager);
        readOnly.setReadOnly(true);
        List<String> names = readOnly.execute(status -> items.names());
        List<Item> rows = readOnly.execute(status -> items.items());
        // Pagination follows the same read-only routing as plain selects.
        Page<Item> page = readOnly.execute(status -> items.page(PageRequest.of(0, 5)));
        assertThat(names).containsExactly("pear");
        assertThat(rows).extracting(Item::getId).containsExactly(2L);
        assertThat(page.getContent()).extracting(Item::getId).containsExactly(2L);
        assertThat(items.names()).containsExactly("apple");
    }

    @Test
    void applyPaginationGivesTheSortedPageAndTheTotal() {
        global.executeWithoutResult(status -> {
            for (long id = 1; id <= 5; id++) {
                items.insertRow("Primary", new Item(id, "item" + id, (int) id * 10));
            }
        });
        // Page index 1 with size 2, sorted by price descending. Prices 50, 40, 30, 20, 10 belong
        // to ids 5, 4, 3, 2, 1, so the second page holds ids 3 and 2. The total counts all 5 rows.
        Page<Item> page = items.page(PageRequest.of(1, 2, Sort.by(Sort.Direction.DESC, "price")));
        assertThat(page.getContent()).extracting(Item::getId).containsExactly(3L, 2L);
        assertThat(page.getTotalElements()).isEqualTo(5);
    }

    @Test
    void storedProceduresRunOnTheNamedDatabase() {
        global.executeWithoutResult(status -> {
            items.insertRow("Primary", new Item(1L, "apple", 100));
            items.insertRow("Primary", new Item(2L, "plum", 300));
            items.insertRow("Read", new Item(3L, "pear", 200));
        });
        // The procedure runs on the named alias: two rows in Primary, one in Read.
        assertThat(items.itemCount("Primary")).isEqualTo(2);
        assertThat(items.itemCount("Read")).isEqualTo(1);
    }

    @Test
    @Transactional
    void nativeQueriesBuildTheirSqlFromTheParameterAndMapRows() throws Exception {
        items.insertRow("Primary", new Item(1L, "apple", 100));
        items.insertRow("Primary", new Item(2L, "banana_split", 250));

        // An empty Item leaves every property null, so no filter applies and both rows come back
        // in id order.
        List<ItemDto> all = items.nativeQuery("item.findItems", new Item(), ItemDto.class).getResultList();
        assertThat(all).extracting(ItemDto::getItemName).containsExactly("apple", "banana_split");
        // The parameter may be a Map or a bean. Here the name filter keeps only id 2 with price
        // 250.
        List<ItemDto> byMap = items.nativeQuery("item.findItems", Map.of("name", "banana_split"), ItemDto.class).getResultList();
        assertThat(byMap).singleElement().satisfies(dto -> {
            assertThat(dto.getId()).isEqualTo(2L);
            assertThat(dto.getPrice()).isEqualTo(250);
        });
        List<ItemDto> byBean = items.nativeQuery("item.findItems", new Item(null, "apple", null), ItemDto.class).getResultList();
        assertThat(byBean).extracting(ItemDto::getId).containsExactly(1L);

        // The same count query is converted to Integer or Double depending on the requested result
        // type.
        assertThat(items.nativeQuery("item.countItems", null, Integer.class).<Integer>getSingleResult()).isEqualTo(2);
        assertThat(items.nativeQuery("item.countItems", null, Double.class).<Double>getSingleResult()).isEqualTo(2.0);
        // findPriceTotal fills ItemDto.price with the sum 100 + 250 = 350.
        assertThat(items.nativeQuery("item.findPriceTotal", null, ItemDto.class).<ItemDto>getSingleResult().getPrice()).isEqualTo(350);
        assertThat(items.nativeQuery("item.findName", Map.of("id", 2), String.class).<String>getSingleResult()).isEqualTo("banana_split");
        // When no row exists for id 9, getSingleResult yields null rather than throwing.
        assertThat(items.nativeQuery("item.findName", Map.of("id", 9), String.class).<String>getSingleResult()).isNull();
    }

    @Test
    @Transactional
    void aNativeUpdateSetsOnlyTheGivenColumns() throws Exception {
        items.insertRow("Primary", new Item(1L, "apple", 100));
        // The update returns the changed row. The null name is left out of the SET, so apple keeps
        // its name while its price becomes 120.
        List<ItemDto> changed = items.nativeQuery("item.updateItem", new Item(1L, null, 120), ItemDto.class).getResultList();
        assertThat(changed).singleElement().satisfies(dto -> {
            assertThat(dto.getItemName()).isEqualTo("apple");
            assertThat(dto.getPrice()).isEqualTo(120);
        });
    }

    @Test
    void theGlobalTransactionCommitsBothDatabasesOrRollsBothBack() {
        // This first call commits, so id 1 already exists in both databases before the failing
        // call.
        items.saveEverywhere(new Item(1L, "apple", 100));
        // pear reaches both databases, then the second apple breaks Primary's key
        assertThrows(DataIntegrityViolationException.class,
                () -> items.saveEverywhere(new Item(2L, "pear", 200), new Item(1L, "apple", 100)));
        // After the rollback only the first apple remains. Pear had been written to both databases
        // and is gone from both.
        assertThat(items.items("Primary")).extracting(Item::getId).containsExactly(1L);
        assertThat(items.items("Read")).extracting(Item::getId).containsExactly(1L);
    }

    @Test
    void p6spyLogsEachStatementInTheProjectsFormat(CapturedOutput output) {
        // The active p6spy formatter must be the project's own class.
        assertThat(P6SpyOptions.getActiveInstance().getLogMessageFormat()).isEqualTo(P6spySqlFormatConfiguration.class.getName());
        items.names();
        // The header reads time | elapsed ms | category | connection id. The SQL then follows on
        // indented lines: select, the column, from.
        assertThat(output.getOut()).containsPattern("\\d+ \\| \\d+ms \\| statement \\| connection \\d+\\n +select\\n +i1_0\\.name \\n +from\\n");

        MessageFormattingStrategy format = P6SpyOptions.getActiveInstance().getLogMessageFormatInstance();
        // With no SQL text, only the header line is produced.
        assertThat(format.formatMessage(7, "now", 3, "commit", "", "", "url")).isEqualTo("now | 3ms | commit | connection 7");
        // With SQL, the statement starts on a new line indented by four spaces, and the DDL
        // columns are broken one per line at eight spaces.
        assertThat(format.formatMessage(7, "now", 3, "statement", "", "create table t (id int, name varchar)", "url"))
                .endsWith(" connection 7\n    create table t (\n        id int,\n        name varchar\n    )");
    }
}

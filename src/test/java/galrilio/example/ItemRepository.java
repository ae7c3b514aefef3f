/*
 * Repository over the item table built on GalrilioRepositorySupport. Its insert, update, delete,
 * select and procedure helpers take an alias naming the target database, or use the default when
 * no alias is given. Each method wraps one helper call and returns its row count or its results.
 * Only saveEverywhere opens its own transaction, under the global manager, so its inserts into
 * both databases commit or roll back together.
 */
package galrilio.example;

import jakarta.persistence.StoredProcedureQuery;

import java.util.List;

import galrilio.framework.data.querydsl.support.repository.GalrilioRepositorySupport;
import galrilio.framework.data.querydsl.support.transform.GalrilioNativeResultMapper;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class ItemRepository extends GalrilioRepositorySupport {

    /**
     * A single shared Querydsl path reused by every query here.
     */
    private static final QItem item = QItem.item;

    /** Writes every item to the Primary and the Read database in one transaction. */
    @Transactional("GlobalTransactionManager")
    public void saveEverywhere(Item... items) {
        // Each item goes to Primary and then to Read, in argument order. A failing insert ends the
        // loop and propagates out of the transactional method.
        for (Item each : items) {
            insertRow("Primary", each);
            insertRow("Read", each);
        }
    }

    public void save(Item entity) {
        insert(entity);
    }

    public long insertRow(String alias, Item row) {
        // All three columns are listed explicitly, so null values are written too. The method
        // returns the affected row count.
        return insert(alias, item).columns(item.id, item.name, item.price)
                .values(row.getId(), row.getName(), row.getPrice()).execute();
    }

    public long updatePrice(String alias, String name, int price) {
        return update(alias, item).set(item.price, price).where(item.name.eq(name)).execute();
    }

    public long deleteAll(String alias) {
        return delete(alias, item).execute();
    }

    public List<String> names() {
        return select(item.name).from(item).orderBy(item.id.asc()).fetch();
    }

    public List<Item> items() {
        return selectFrom(item).orderBy(item.id.asc()).fetch();
    }

    public List<Item> items(String alias) {
        return selectFrom(alias, item).orderBy(item.id.asc()).fetch();
    }

    public Page<Item> page(Pageable pageable) {
        // The lambda only supplies the base query from the given factory. The test shows the
        // helper then applies the page's offset, size and sort and fills in the total.
        return applyPagination(Item.class, pageable, factory -> factory.selectFrom(item));
    }

    /** item_count is an H2 alias of ExampleApplication.itemCount. */
    public int itemCount(String alias) {
        StoredProcedureQuery query = createStoredProcedure(alias, "item_count");
        // The result is cast through Number, so any numeric type the driver returns converts to
        // int.
        return ((Number) query.getSingleResult()).intValue();
    }

    public <T> GalrilioNativeResultMapper nativeQuery(String id, Object parameter, Class<T> type) throws Exception {
        return createNativeQuery(id, parameter, type);
    }
}

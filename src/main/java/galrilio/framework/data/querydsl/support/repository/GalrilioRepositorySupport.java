/*
 * Base class for data-access beans that sends JPA and Querydsl work to a named data source looked
 * up in GalrilioRepositoryManager. Each operation has an alias overload and a shorter one using
 * "Primary"; the select, selectFrom and applyPagination shortcuts instead pick "Read" when the
 * current transaction is read-only and the readOnly property is on. Native queries take SQL from
 * mapped statements in GalrilioConfiguration, bind the statement's parameters and run on the
 * "Primary" entity manager.
 */
package galrilio.framework.data.querydsl.support.repository;

import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.jpa.impl.JPADeleteClause;
import com.querydsl.jpa.impl.JPAInsertClause;
import com.querydsl.jpa.impl.JPAQuery;
import com.querydsl.jpa.impl.JPAQueryFactory;
import com.querydsl.jpa.impl.JPAUpdateClause;

import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.StoredProcedureQuery;

import java.util.Iterator;
import java.util.List;

import galrilio.framework.data.querydsl.mapping.BoundSql;
import galrilio.framework.data.querydsl.mapping.MappedStatement;
import galrilio.framework.data.querydsl.mapping.ParameterMapping;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;
import galrilio.framework.data.querydsl.support.transform.GalrilioNativeResultMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cglib.core.internal.Function;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.JpaEntityInformationSupport;
import org.springframework.data.jpa.repository.support.Querydsl;
import org.springframework.data.querydsl.SimpleEntityPathResolver;
import org.springframework.data.support.PageableExecutionUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * [GalrilioRepositorySupport] Galrilio Repository Support
 *
 */
@Repository
public abstract class GalrilioRepositorySupport {

    /**
     * Required: the subclass bean cannot be created without it, and every alias lookup goes
     * through its map.
     */
    @Autowired
    private GalrilioRepositoryManager repositoryManager;

    @Autowired(required = false)
    private GalrilioConfiguration galrilioConfiguration;

    /**
     * Bound from galrilio.database.readOnly, false when unset; on its own it routes nothing, since
     * a read-only transaction is also needed.
     */
    @Value("${galrilio.database.readOnly:false}")
    private boolean readOnly;

    /**
     * Native queries use this, so they run on "Primary" even inside a read-only transaction.
     */
    private EntityManager getEntityManager() {
        return getPvEntityManager("Primary");
    }

    /**
     * An alias with no registered repository makes get return null and the chained call throws
     * NullPointerException, so "Read" must be registered whenever readOnly is true.
     */
    private EntityManager getPvEntityManager(String alias) {
        return repositoryManager.getRepositoryMap().get(alias).getEntityManager();
    }

    private JPAQueryFactory getJPAQueryFactory(String alias) {
        return repositoryManager.getRepositoryMap().get(alias).getQueryFactory();
    }

    protected <T> StoredProcedureQuery createStoredProcedure(String procedureName){
        return this.createStoredProcedure("Primary", procedureName);
    }

    protected <T> StoredProcedureQuery createStoredProcedure(String alias, String procedureName){
        return getPvEntityManager(alias).createStoredProcedureQuery(procedureName);
    }

    protected <T> void insert(T expr) {
        this.insert("Primary", expr);
    }

    /**
     * persist only makes the entity managed; the row is written when the persistence context
     * flushes, usually at commit.
     */
    protected <T> void insert(String alias, T expr){
        getPvEntityManager(alias).persist(expr);
    }

    protected <T> JPAInsertClause insert(EntityPath<T> entityPath) {
        return this.insert("Primary", entityPath);
    }

    /**
     * Returns the clause unexecuted; the caller adds values and calls execute().
     */
    protected <T> JPAInsertClause insert(String alias, EntityPath<T> entityPath) {
        return getJPAQueryFactory(alias).insert(entityPath);
    }

    protected <T> JPADeleteClause delete(EntityPath<T> entityPath){
        return this.delete("Primary", entityPath);
    }

    /**
     * Like update, the clause runs only on execute(), and JPA bulk statements need an active
     * transaction for that.
     */
    protected <T> JPADeleteClause delete(String alias, EntityPath<T> entityPath){
        return getJPAQueryFactory(alias).delete(entityPath);
    }

    protected <T> JPAUpdateClause update(EntityPath<T> entityPath) {
        return this.update("Primary", entityPath);
    }

    protected <T> JPAUpdateClause update(String alias, EntityPath<T> entityPath) {
        return getJPAQueryFactory(alias).update(entityPath);
    }

    /**
     * Routes to "Read" only when the current transaction is read-only and galrilio.database.readOnly
     * is true. Outside a transaction, or with the flag off, it uses "Primary".
     */
    protected <T> JPAQuery<T> select(Expression<T> expr){
        if(TransactionSynchronizationManager.isCurrentTransactionReadOnly() && readOnly){
            return this.select("Read", expr);
        } else {
            return this.select("Primary", expr);
        }
    }

    protected <T> JPAQuery<T> select(String alias, Expression<T> expr){
        return getJPAQueryFactory(alias).select(expr);
    }

    protected <T> JPAQuery<T> selectFrom(EntityPath<T> from){
        // Same rule as select: readOnly=true inside @Transactional(readOnly = true) goes to
        // "Read", while readOnly=true with no transaction goes to "Primary".
        if(TransactionSynchronizationManager.isCurrentTransactionReadOnly() && readOnly){
            return this.selectFrom("Read", from);
        } else {
            return this.selectFrom("Primary", from);
        }
    }

    protected <T> JPAQuery<T> selectFrom(String alias, EntityPath<T> from){
        return getJPAQueryFactory(alias).selectFrom(from);
    }

    /**
     * contentQuery gets a factory and returns the query without offset, limit or sort; this method
     * adds those from pageable.
     */
    protected <T> Page<T> applyPagination(Class<?> domainClass, Pageable pageable, Function<JPAQueryFactory, JPAQuery<T>> contentQuery) {
        if(TransactionSynchronizationManager.isCurrentTransactionReadOnly() && readOnly){
            return applyPagination("Read", domainClass, pageable, contentQuery);
        } else {
            return applyPagination("Primary", domainClass, pageable, contentQuery);
        }
    }

    protected <T> Page<T> applyPagination(String alias, Class<?> domainClass, Pageable pageable, Function<JPAQueryFactory, JPAQuery<T>> contentQuery) {
        // The callback receives a fresh JPAQueryFactory on the alias's entity manager, not the
        // factory registered for that alias.
        JPAQuery<T> jpaQuery = contentQuery.apply(new JPAQueryFactory(getPvEntityManager(alias)));
        JpaEntityInformation<?, ?> entityInformation = JpaEntityInformationSupport.getEntityInformation(domainClass, getPvEntityManager(alias));
        SimpleEntityPathResolver resolver = SimpleEntityPathResolver.INSTANCE;
        // The entity path lets the Pageable's sort property names resolve against the domain
        // class.
        EntityPath<?> path = resolver.createPath(entityInformation.getJavaType());
        // Adds offset, limit and order by to jpaQuery itself before fetching; page 2 of size 20
        // gives offset 40, limit 20.
        List<T> content = new Querydsl(getPvEntityManager(alias), new PathBuilder<>(path.getType(), path.getMetadata()))
                .applyPagination(pageable, jpaQuery)
                .fetch();
        // Spring runs the count only when the content cannot give the total, so a first page with
        // fewer rows than the page size skips it.
        return PageableExecutionUtils.getPage(content, pageable, jpaQuery::fetchCount);
    }



    /**
     * Native Query를 만들어 반환한다.
     * @param id
     * @param parameter
     * @param clazz
     * @param <T>
     * @return
     * @throws Exception
     */
    public <T> GalrilioNativeResultMapper createNativeQuery(String id, Object parameter, Class<T> clazz) throws Exception {
        try {
            // galrilioConfiguration is optional. Without it, every native query fails here with a
            // NullPointerException.
            MappedStatement mappedStatement = galrilioConfiguration.getMappedStatement(id);
            // The mapped statement turns the parameter object into the final SQL text plus the
            // named parameters that text uses.
            BoundSql boundSql = mappedStatement.getBoundSql(parameter);
            Query query = getEntityManager().createNativeQuery(boundSql.getSql());
            // Without mappings the SQL runs as is; otherwise each mapping binds by name, so the
            // SQL needs a named placeholder for every getProperty() value.
            if (boundSql.getParameterMappings() != null) {
                Iterator<ParameterMapping> iterator = boundSql.getParameterMappings().iterator();
                while(iterator.hasNext()) {
                    ParameterMapping parameterMapping = iterator.next();
                    query.setParameter(parameterMapping.getProperty(), parameterMapping.getValue());
                }
            }
            // Nothing has run yet; the mapper gets the bound query and the target class.
            return new GalrilioNativeResultMapper(query, clazz);
        } catch (Exception e) {
            throw e;
        }
    }

}

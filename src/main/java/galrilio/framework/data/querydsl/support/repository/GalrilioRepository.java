/*
 * Bundles an alias with the EntityManager and JPAQueryFactory for that data source;
 * GalrilioRepositoryManager files each one under its alias.
 */
package galrilio.framework.data.querydsl.support.repository;

import com.querydsl.jpa.impl.JPAQueryFactory;

import jakarta.persistence.EntityManager;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class GalrilioRepository {
    private String alias;
    private EntityManager entityManager;
    private JPAQueryFactory queryFactory;
}

package galrilio.framework.data.querydsl.support.transform;

import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;

import java.util.List;

import org.hibernate.query.sql.internal.NativeQueryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 네이티브 쿼리 결과를 GalrilioNativeResultTransformer를 통해
 * 지정한 클래스 타입으로 매핑하는 GalrilioNativeResultMapper를 제공한다.
 */
public class GalrilioNativeResultMapper {

    private static final Logger log = LoggerFactory.getLogger(GalrilioNativeResultMapper.class);
    private Query query;
    private Class<?> clazz;

    /*
     * clazz에 해당하는 결과 객체 타입 설정.
     */
    public GalrilioNativeResultMapper(Query query, Class<?> clazz) {
        this.query = query;
        this.clazz = clazz;
    }

    /**
     * 쿼리의 결과를 List로 반환
     * <p>
     * NoResultException 발생 시 null을 반환한다.
     */
    public <T> List<T> getResultList() {
        // The cast requires a Hibernate NativeQueryImpl; any other Query implementation throws
        // ClassCastException here.
        NativeQueryImpl<T> nativeQuery = (NativeQueryImpl<T>) query;
        // This is set on every call, so it replaces any transformer set earlier on the same query.
        nativeQuery.setTupleTransformer(new GalrilioNativeResultTransformer<T>(clazz));
        try {
            return nativeQuery.getResultList();
        } catch (NoResultException e) {
            log.error(e.getMessage());
            return null;
        }
    }

    /**
     * 쿼리의 결과가 1건일 때 해당 객체를 반환
     * 만약 결과가 없다면 - null 반환
     */
    public <T> T getSingleResult() {
        NativeQueryImpl<T> nativeQuery = (NativeQueryImpl<T>) query;
        nativeQuery.setTupleTransformer(new GalrilioNativeResultTransformer<T>(clazz));
        try {
            // Only an empty result is caught; more than one row still throws
            // NonUniqueResultException.
            return nativeQuery.getSingleResult();
        } catch (NoResultException e) {
            log.error(e.getMessage());
            return null;
        }
    }
}

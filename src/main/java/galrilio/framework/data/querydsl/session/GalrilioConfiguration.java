/*
 * Holds every parsed statement by its qualified id, and the names of loaded mapper resources.
 * Lookups fail fast for ids that were never registered.
 */
package galrilio.framework.data.querydsl.session;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import galrilio.framework.data.querydsl.mapping.MappedStatement;

/**
 * Native query 설정 객체: 파싱된 query 구문(id = "namespace.queryId")과 로드된 리소스 이름을 가진다.
 * <p>
 * The reload timer registers statements from its own thread while requests read them, so both
 * collections are concurrent; a later registration of an id replaces the earlier one.
 */
public class GalrilioConfiguration {

    private final Map<String, MappedStatement> mappedStatements = new ConcurrentHashMap<>();
    private final Set<String> loadedResources = ConcurrentHashMap.newKeySet();

    public void addMappedStatement(MappedStatement mappedStatement) {
        // The key is the statement's qualified id, such as "item.findItems".
        mappedStatements.put(mappedStatement.getId(), mappedStatement);
    }

    public MappedStatement getMappedStatement(String id) {
        MappedStatement mappedStatement = mappedStatements.get(id);
        if (mappedStatement == null) {
            // An unknown id throws at once instead of returning null.
            throw new IllegalArgumentException("Mapped Statements collection does not contain value for " + id);
        }
        return mappedStatement;
    }

    public void addLoadedResource(String resource) {
        // Kept as a set, so loading the same resource name twice leaves a single entry.
        loadedResources.add(resource);
    }

}

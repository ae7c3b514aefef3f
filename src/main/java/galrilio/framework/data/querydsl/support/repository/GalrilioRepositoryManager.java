/*
 * Indexes GalrilioRepository instances by alias so repository code can look up the EntityManager
 * and query factory of a named data source.
 */
package galrilio.framework.data.querydsl.support.repository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class GalrilioRepositoryManager {
    private Map<String, GalrilioRepository> repositoryMap = new  HashMap<String, GalrilioRepository>();

    /**
     * If two repositories share an alias, the later argument replaces the earlier one in the map.
     */
    public GalrilioRepositoryManager(GalrilioRepository... repositories) {
        Arrays.asList(repositories).stream().forEach(
                repository -> {
                    repositoryMap.put(repository.getAlias(), repository);
                }
        );
    }
}

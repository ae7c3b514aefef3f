/*
 * Joins the given transaction managers into one chained manager, passed to Spring Data's
 * ChainedTransactionManager in the order given.
 */
package galrilio.framework.data.transaction;

import org.springframework.data.transaction.ChainedTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * One transaction over all given managers: begun in order, committed in reverse order, and all
 * rolled back when one fails or the work throws.
 */
@SuppressWarnings("deprecation")
public class GalrilioTransactionManager extends ChainedTransactionManager {

    public GalrilioTransactionManager(PlatformTransactionManager... transactionManagers) {
        super(transactionManagers);
    }

}

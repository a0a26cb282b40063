package unnamed;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/** One thread's transaction: its connection and the DAOs prepared on it. */
public final class DaoContext {
    final Connection connection;
    /**
     * One DAO per class. Not synchronized: a context belongs to one thread.
     */
    final Map<Class, Object> daos = new HashMap<>();

    DaoContext(Connection connection) {
        this.connection = connection;
    }
}

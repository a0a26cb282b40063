package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The database transaction of each thread: a connection without autocommit, opened on first use
 * and closed by release.
 */
public final class TransactionManager {
    /**
     * One shared instance, but each thread gets its own transaction through the ThreadLocal below.
     */
    private static final TransactionManager instance = new TransactionManager();
    private final ThreadLocal<DaoContext> current = new ThreadLocal<>();

    public static TransactionManager getInstance() {
        return instance;
    }

    /** A new connection to the database of the settings. */
    public static Connection connect() throws SQLException {
        AppSettings settings = AppSettings.instance();
        return DriverManager.getConnection(settings.dbUrl, settings.dbUser, settings.dbPassword);
    }

    /** Work on a connection of its own. */
    public interface Work<T> {
        T run(Connection connection) throws SQLException;
    }

    /** Runs the work in a transaction of its own: committed when it ends, rolled back when it throws. */
    public static <T> T inTransaction(Work<T> work) throws SQLException {
        try (Connection connection = connect()) {
            connection.setAutoCommit(false);
            // Only SQLException triggers the rollback; an unchecked exception skips it, and the
            // connection is then closed without a commit.
            try {
                T result = work.run(connection);
                connection.commit();
                return result;
            } catch (SQLException e) {
                connection.rollback();
                throw e;
            }
        }
    }

    /**
     * This thread's transaction, opened on first use. The context is stored only after the
     * connection opens, so a failed attempt leaves none and the next call tries again.
     */
    public DaoContext getDaoContext() {
        DaoContext context = current.get();
        if (context == null) {
            try {
                Connection connection = connect();
                connection.setAutoCommit(false);
                context = new DaoContext(connection);
            } catch (SQLException e) {
                // Callers get an unchecked exception, so a connection failure needs no throws
                // clause.
                throw new IllegalStateException("No database connection", e);
            }
            current.set(context);
        }
        return context;
    }

    /** This thread's transaction, opened when there is none. */
    public DaoContext currentSession() {
        return getDaoContext();
    }

    public Object getDao(Class type, DaoContext context) {
        return context.daos.get(type);
    }

    /** Creates the DAO class on the context's connection. */
    public void loadDao(String className, DaoContext context) {
        try {
            Class type = Class.forName(className);
            // The class needs a public constructor taking a Connection. Loading the same class
            // again replaces its DAO.
            context.daos.put(type, type.getConstructor(Connection.class).newInstance(context.connection));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }

    /**
     * Does nothing when this thread has no transaction; it never opens one.
     */
    public void commit() throws SQLException {
        DaoContext context = current.get();
        if (context != null) context.connection.commit();
    }

    public void rollback() throws SQLException {
        DaoContext context = current.get();
        if (context != null) context.connection.rollback();
    }

    public void release() {
        DaoContext context = current.get();
        // The context is removed before closing, so a failing close still leaves the thread
        // without it. The next getDaoContext then opens a fresh connection.
        current.remove();
        if (context == null) return;
        try {
            context.connection.close();
        } catch (SQLException e) {
            // Close errors are logged, not thrown, so release can always run at the end of a unit
            // of work.
            AppLog.error(this, e);
        }
    }
}

package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Static JDBC helpers; list, update and first each open and close a connection of their own.
 */
public final class QueryRunner {
    private QueryRunner() {
    }

    /** Reads one object from the current row. */
    public interface Row<T> {
        T read(ResultSet rs) throws SQLException;
    }

    /** Runs the query; closing the result set closes its statement. */
    public static ResultSet executeQuery(String sql, Connection connection) throws SQLException {
        Statement statement = connection.createStatement();
        // The caller never sees the statement, so it is closed when the caller closes the result
        // set; the connection stays the caller's.
        statement.closeOnCompletion();
        return statement.executeQuery(sql);
    }

    /** The rows of a query with parameters, on a connection of its own; on error, logged, none. */
    public static <T> Vector<T> list(String sql, Row<T> row, Object... params) {
        Vector<T> result = new Vector<>();
        try (Connection c = TransactionManager.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            // JDBC parameters are 1-based: params[0] binds the first ?.
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) result.add(row.read(rs));
            }
        } catch (SQLException e) {
            // The error is only logged, so callers get an empty or partly filled Vector, and no
            // rows looks the same as a failed query.
            AppLog.error(QueryRunner.class.getName(), e);
        }
        return result;
    }

    /** Runs an update with parameters on a connection of its own; returns the row count, -1 on error. */
    public static int update(String sql, Object... params) {
        try (Connection c = TransactionManager.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            return ps.executeUpdate();
        } catch (SQLException e) {
            AppLog.error(QueryRunner.class.getName(), e);
            // A row count is never -1, so callers can tell a failure from zero rows changed.
            return -1;
        }
    }

    /** The first row of a query with parameters, or null. */
    public static <T> T first(String sql, Row<T> row, Object... params) {
        // Reads every row and keeps the first; a query error also gives null.
        Vector<T> rows = list(sql, row, params);
        return rows.isEmpty() ? null : rows.get(0);
    }
}

/*
 * Static helper with a private constructor; findOrderIds reads, on a connection the caller owns
 * and keeps open, the ids of a client's orders whose inchisa flag is true, in ascending id order.
 */
package ro.atreides.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The client's orders. */
public final class ClDaoImpl {
    private ClDaoImpl() {
    }

    /** The ids of the client's earlier (closed) orders. */
    public static Iterable<Integer> findOrderIds(int idClient, Connection connection) throws SQLException {
        List<Integer> ids = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement("select id from comenzi where id_client = ? and inchisa order by id")) {
            ps.setInt(1, idClient);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) ids.add(rs.getInt(1));
            }
        }
        // The list is empty when the client has no such orders.
        return ids;
    }
}

/*
 * Copies one row of the orders table into fields, reading Romanian column names; printed and
 * closed are exposed only through getters.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A restaurant order: its table, waiter, client, promotions and state. */
public class Order {
    public int id;
    public int tableId;
    public int waiterId;
    public int idClient;
    public int idPromotie;
    public int idSupraPromotie;
    public boolean protocol;
    public String detalii;
    public User user;
    private boolean printed;
    private boolean closed;

    /**
     * The caller positions the result set on a row; NULL integer columns come back as 0 through
     * JDBC getInt.
     */
    Order(ResultSet rs) throws SQLException {
        id = rs.getInt("id");
        tableId = rs.getInt("id_masa");
        waiterId = rs.getInt("id_ospatar");
        idClient = rs.getInt("id_client");
        idPromotie = rs.getInt("id_promotie");
        idSupraPromotie = rs.getInt("id_supra_promotie");
        protocol = rs.getBoolean("protocol");
        detalii = rs.getString("detalii");
        // tiparita is the flag that InvoiceDialog sets to true for the orders behind the lines it
        // issues.
        printed = rs.getBoolean("tiparita");
        closed = rs.getBoolean("inchisa");
    }

    /** The bill was printed: the order is "la plata". */
    public boolean isPrinted() {
        return printed;
    }

    public boolean isClosed() {
        return closed;
    }
}

package ro.atreides.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Statements on the orders, prepared on one transaction's connection. */
public class OrdersImpl {
    /** 1 = order id. */
    public final PreparedStatement deleteItemsStatement;
    /** 1 = over-promotion id, 2 = order id. */
    public final PreparedStatement updateSupraPromoStatement;

    /**
     * Both statements belong to the given connection and run in its transaction. This class does
     * not close them.
     */
    public OrdersImpl(Connection connection) throws SQLException {
        deleteItemsStatement = connection.prepareStatement("delete from comenzi_linii where id_comanda = ?");
        updateSupraPromoStatement = connection.prepareStatement("update comenzi set id_supra_promotie = ? where id = ?");
    }
}

package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** The stock id of a product: the product's id when it is kept in stock, else -1. */
public final class StockRepository {
    private static final StockRepository instance = new StockRepository();

    public static StockRepository getInstance() {
        return instance;
    }

    /**
     * The id returned is the product id itself; a fise_stoc row in any store or lot counts.
     */
    public int getStockIdForProduct(int productId) throws SQLException {
        try (Connection c = TransactionManager.connect();
             PreparedStatement ps = c.prepareStatement("select id_produs from fise_stoc where id_produs = ? limit 1")) {
            ps.setInt(1, productId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : -1;
            }
        }
    }
}

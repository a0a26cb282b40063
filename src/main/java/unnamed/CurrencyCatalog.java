/*
 * A singleton whose getCurrencies queries the valute table on every call and maps each row's id,
 * code and rate to a Currency, in id order.
 */
package unnamed;

import java.util.Vector;

/** The currencies, from the database. */
public final class CurrencyCatalog {
    private static final CurrencyCatalog instance = new CurrencyCatalog();

    public static CurrencyCatalog getInstance() {
        return instance;
    }

    public Vector<Currency> getCurrencies() {
        return QueryRunner.list("select * from valute order by id",
                rs -> new Currency(rs.getInt("id"), rs.getString("code"), rs.getDouble("rate")));
    }
}

/*
 * Looks up a VAT rate by id in cote_tva; a missing id or a logged database error gives null.
 */
package unnamed;

/** The VAT rates, from the database. */
public final class TaxRateService {
    private static final TaxRateService instance = new TaxRateService();

    public static TaxRateService getInstance() {
        return instance;
    }

    public TaxRate getTva(int id) {
        return QueryRunner.first("select cota from cote_tva where id = ?", rs -> new TaxRate(rs.getDouble(1)), id);
    }
}

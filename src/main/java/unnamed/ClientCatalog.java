/*
 * Loyalty client and promotion lookups, each run as one SQL statement through QueryRunner.
 */
package unnamed;

import java.util.Vector;

import ro.atreides.promo.PromotionApplyMode;

/** The promotions (and, for loyalty clients, their register). */
public final class ClientCatalog {
    private static final ClientCatalog instance = new ClientCatalog();

    public static ClientCatalog instance() {
        return instance;
    }

    /** The loyalty clients whose card (search text) is the text, or whose name contains it. */
    public Vector findClients(String text) {
        // The text fills three placeholders: an exact card match, a case-insensitive name match,
        // and the sort key. Because false sorts before true, exact card matches come first, then
        // the rest by id.
        return QueryRunner.list("select f.* from clienti_fidelitate f join clienti c on c.id = f.id_client where f.text_cautare = ?"
                + " or c.nume ilike ? order by f.text_cautare <> ?, f.id", rs -> new ClientEntry(rs.getInt("id_client"), rs.getInt("id_promotie")), text, "%" + text + "%", text);
    }

    public void registerClient(int idClient, int idPromotie, String searchText) {
        QueryRunner.update("insert into clienti_fidelitate (id_client, id_promotie, text_cautare) values (?, ?, ?)", idClient, idPromotie, searchText);
    }

    public Vector getPromotions() {
        return getPromotions(PromotionApplyMode.PROMOTIE);
    }

    /**
     * The mode is matched by its ordinal, so reordering the enum constants changes which
     * promotions are found.
     */
    public Vector getPromotions(PromotionApplyMode mode) {
        return QueryRunner.list("select * from promotii where mod = ? order by nume",
                rs -> new PromotionEntry(rs.getInt("id"), rs.getString("nume"), rs.getDouble("procent")), mode.ordinal());
    }
}

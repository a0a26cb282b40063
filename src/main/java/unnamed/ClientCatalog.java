package unnamed;

import java.util.Vector;

import ro.atreides.promo.PromotionApplyMode;

/** The promotions (and, for loyalty clients, their register). */
public final class ClientCatalog {
    private static final ClientCatalog instance = new ClientCatalog();

    public static ClientCatalog instance() {
        return instance;
    }

    public Vector getPromotions() {
        return getPromotions(PromotionApplyMode.PROMOTIE);
    }

    public Vector getPromotions(PromotionApplyMode mode) {
        return QueryRunner.list("select * from promotii where mod = ? order by nume",
                rs -> new PromotionEntry(rs.getInt("id"), rs.getString("nume"), rs.getDouble("procent")), mode.ordinal());
    }
}

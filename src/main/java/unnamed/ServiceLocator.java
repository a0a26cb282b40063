package unnamed;

import java.util.Vector;

import ro.atreides.clienti.AltAct;
import ro.atreides.clienti.BiCi;
import ro.atreides.clienti.ClientPersFizica;
import ro.atreides.clienti.ClientPersJuridica;
import ro.atreides.utils.Client;

/** Clients, their identity documents and the own company, from the database. */
public final class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();

    public static ServiceLocator instance() {
        return instance;
    }

    /** Every client, natural and legal persons, by name. */
    public Vector getAllClients() {
        // A tip of "J" makes a legal person; any other value, null included, makes a natural
        // person.
        return QueryRunner.list("select * from clienti order by nume", rs -> "J".equals(rs.getString("tip"))
                ? new ClientPersJuridica(rs) : new ClientPersFizica(rs));
    }

    /** The products of the order screen; the first is the one its product button sells. */
    public Vector getProductList() {
        // The order of the catalog decides which product the button sells.
        return ProductCatalog.getInstance().getProducts();
    }

    /** The own company, supplier of the contracts. */
    public ClientPersJuridica getCompany() {
        // Only the first row of firma counts; null when the table is empty or the query fails.
        return QueryRunner.first("select * from firma", ClientPersJuridica::new);
    }

    public BiCi getBiCi(int id) {
        // Null when no document has this id.
        return QueryRunner.first("select cnp, seria, numarul from buletine where id = ?",
                rs -> new BiCi(rs.getString(1), rs.getString(2), rs.getString(3)), id);
    }

    public AltAct getAltAct(int id) {
        return QueryRunner.first("select tip_act, seria from alte_acte where id = ?",
                rs -> new AltAct(rs.getString(1), rs.getString(2)), id);
    }
}

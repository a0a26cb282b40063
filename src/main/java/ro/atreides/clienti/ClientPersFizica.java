/*
 * Builds a natural-person client from the current ResultSet row: Client reads the shared columns,
 * then the name and both document ids are read; toString shows the name.
 */
package ro.atreides.clienti;

import java.sql.ResultSet;
import java.sql.SQLException;

import ro.atreides.utils.Client;

/** A natural person client, with the ids of the identity documents. */
public class ClientPersFizica extends Client {
    private String nume;
    private int idBuletin;
    private int idPassport;

    public ClientPersFizica(ResultSet rs) throws SQLException {
        super(rs);
        nume = rs.getString("nume");
        idBuletin = rs.getInt("id_buletin");
        // getInt yields 0 for a NULL id_alt_act.
        idPassport = rs.getInt("id_alt_act");
    }

    public int getIdBuletin() {
        return idBuletin;
    }

    public int getIdPassport() {
        return idPassport;
    }

    @Override
    public String toString() {
        return nume;
    }
}

package ro.atreides.utils;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A client, natural or legal person; one row of the clienti table. Equal by id. */
public abstract class Client {
    protected int id;
    protected String address1;
    protected String email;
    protected String paginaWeb;
    protected String telefonFix;
    protected String telefonMobil;

    /** Reads the contact columns of a client row. */
    protected Client(ResultSet rs) throws SQLException {
        // Column names of the clienti row; a missing column throws SQLException.
        id = rs.getInt("id");
        address1 = rs.getString("adresa");
        email = rs.getString("email");
        paginaWeb = rs.getString("website");
        telefonFix = rs.getString("tel_fix");
        telefonMobil = rs.getString("tel_mobil");
    }

    public int getId() {
        return id;
    }

    public String getAddress1() {
        return address1;
    }

    public String getEmail() {
        return email;
    }

    public String getPaginaWeb() {
        return paginaWeb;
    }

    public String getTelefonFix() {
        return telefonFix;
    }

    public String getTelefonMobil() {
        return telefonMobil;
    }

    /** The phone numbers that are filled in, joined with sep. */
    public String getTelefoaneShort(String sep) {
        StringBuilder sb = new StringBuilder();
        for (String phone : new String[] {telefonFix, telefonMobil}) {
            // Null or blank phones are skipped, and the separator goes only between two numbers.
            // Example: a fixed number with a null mobile gives just the fixed number, trimmed.
            if (phone == null || phone.trim().isEmpty()) continue;
            if (sb.length() > 0) sb.append(sep);
            sb.append(phone.trim());
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Also compares classes, so two different subclasses with the same id are not equal.
        // hashCode uses only the id, which stays consistent with this.
        return o instanceof Client && ((Client) o).id == id && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return id;
    }
}

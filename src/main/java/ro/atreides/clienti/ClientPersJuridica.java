/*
 * Builds a company client, or the own company, from the current row of a ResultSet whose columns
 * include nume, cui, regcom, banca, iban, punct_lucru and reprezentant. The Client superclass
 * reads its shared columns before these are copied into fields, which are then only read through
 * getters; toString shows the company name.
 */
package ro.atreides.clienti;

import java.sql.ResultSet;
import java.sql.SQLException;

import ro.atreides.utils.Client;

/** A company client, or the own company (the supplier of contracts). */
public class ClientPersJuridica extends Client {
    private String companyName;
    private String cui;
    private String j;
    private String bank;
    private String bankIban;
    private String punctDeLucru;
    private String reprezentantLegal;

    /** Reads a row of clienti (or of firma, the own company). */
    public ClientPersJuridica(ResultSet rs) throws SQLException {
        super(rs);
        companyName = rs.getString("nume");
        cui = rs.getString("cui");
        // j holds the regcom column, and getJ returns it as read.
        j = rs.getString("regcom");
        bank = rs.getString("banca");
        bankIban = rs.getString("iban");
        punctDeLucru = rs.getString("punct_lucru");
        reprezentantLegal = rs.getString("reprezentant");
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCui() {
        return cui;
    }

    public String getJ() {
        return j;
    }

    public String getBank() {
        return bank;
    }

    public String getBankIban() {
        return bankIban;
    }

    public String getPunctDeLucru() {
        return punctDeLucru;
    }

    public String getReprezentantLegal() {
        return reprezentantLegal;
    }

    @Override
    public String toString() {
        return companyName;
    }
}

/*
 * Prepares, once and on the given connection, the statements that insert a contract, record a
 * billing period and change a contract's status; callers bind and run the two public inserts
 * themselves, while updateStatus binds and runs its own. Since all of them share one connection,
 * they run in whatever transaction that connection holds.
 */
package ro.atreides.contracte.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import com.google.gson.Gson;

import ro.atreides.contracte.ContractStatus;
import unnamed.BillableItem;
import unnamed.BillableItemListType;

/** The statements on the contracte and contracte_facturare tables, on one transaction's connection. */
public class ContracteDao {
    public final Connection connection;
    public final PreparedStatement insertContract;
    public final PreparedStatement insertInvoicePeriod;
    private final PreparedStatement updateStatus;

    public ContracteDao(Connection connection) throws SQLException {
        this.connection = connection;
        // Thirteen placeholders in column order; the last is cast to json so the text from
        // serializeBillableItems is stored as JSON.
        insertContract = connection.prepareStatement("insert into contracte (contract_type, id_furnizor, id_client,"
                + " starts_at, expires_at, first_invoice, renew_days, template, tip_numar, numar_contract,"
                + " contract_status, invoice_line2_format, billable_items) values (?,?,?,?,?,?,?,?,?,?,?,?,?::json)");
        insertInvoicePeriod = connection.prepareStatement("insert into contracte_facturare (id_contract, tip_invoice,"
                + " invoice_period_start, invoice_period_end, id_factura) values (?,?,?,?,?)");
        updateStatus = connection.prepareStatement("update contracte set contract_status = ? where id = ?");
    }

    public void updateStatus(ContractStatus status, int id) throws SQLException {
        // The status is stored by its numeric code, so a null status throws here.
        updateStatus.setInt(1, status.getCode());
        updateStatus.setInt(2, id);
        updateStatus.executeUpdate();
    }

    /** The items as a JSON array; none gives "[]". */
    public static String serializeBillableItems(Vector<BillableItem> items) {
        return new Gson().toJson(items == null ? new Vector<BillableItem>() : items, new BillableItemListType().getType());
    }
}

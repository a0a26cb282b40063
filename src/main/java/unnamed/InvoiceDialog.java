/*
 * Shows the given rows in a read-only table with their total and, on the issue button, inserts the
 * invoice header and then each line through TransactionManager.inTransaction. It then prints the
 * invoice text, marks the rows' source orders as printed, passes the new id to the processor when
 * there is one, and disposes the dialog. The constructor builds and shows the dialog itself, so
 * everything after setVisible waits for the dialog to close. total() is recomputed from the same
 * rows for the label, the stored header and the printed text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ro.atreides.utils.gui.GuiUtils;

/**
 * The invoice of a client for the given rows: "Emite factura" stores it (facturi, facturi_linii),
 * prints it and hands its id to the processor. Modal: the constructor returns once it is closed.
 */
public class InvoiceDialog extends JDialog {
    private final Vector<InvoiceRow> rows;
    private final int clientId;
    private final User user;
    private final InvoiceProcessor processor;

    /**
     * processor may be null, as the second constructor passes it; then no billing day is recorded
     * after issuing.
     */
    public InvoiceDialog(InvoiceProcessor processor, Component parent, Vector<InvoiceRow> rows, int clientId, User user) {
        super(SwingUtilities.getWindowAncestor(parent), "Factura", ModalityType.APPLICATION_MODAL);
        this.processor = processor;
        this.rows = rows;
        this.clientId = clientId;
        this.user = user;
        // The provider ignores edits and reports every cell as not editable, so the table only
        // displays; quantity and line total are formatted through AmountFormat.
        ItemsTableModel model = new ItemsTableModel(new String[] {"Produs", "Detalii", "Cantitate", "Valoare"},
                new int[] {150, 350, 80, 100}, new ColumnValueProvider() {
                    public void setValueAt(Object value, int row, int col, Vector data) {
                    }

                    public boolean isCellEditable(int row, int col) {
                        return false;
                    }

                    public Object getValueAt(int row, int col, Vector data) {
                        InvoiceRow r = (InvoiceRow) data.get(row);
                        return col == 0 ? r.name : col == 1 ? r.description : col == 2 ? AmountFormat.formatQuantity(r.quantity)
                                : AmountFormat.formatAmount(r.lineTotal);
                    }
                });
        // The model holds the caller's Vector itself, so the table shows exactly the rows that
        // issue() saves and prints.
        model.data = rows;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // This label is computed once, from the rows as they are when the dialog is built.
        buttons.add(new JLabel("Total: " + AmountFormat.formatAmount(total()) + " RON"));
        JButton issue = new JButton("Emite factura");
        issue.addActionListener(e -> issue());
        buttons.add(issue);
        JButton cancel = new JButton(UiMessages.renunta);
        cancel.addActionListener(e -> dispose());
        buttons.add(cancel);
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setSize(750, 400);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /** The invoice of an order's lines (rows marked with their order, which becomes printed). */
    public InvoiceDialog(Component parent, Vector bills, int clientId, User user) {
        // With no processor, issuing records no billing day; it still stores, prints and marks the
        // orders.
        this(null, parent, bills, clientId, user);
    }

    /**
     * Sums lineTotal over all rows, then rounds half up to 2 decimals; for example, two lines of
     * 3.333 give 6.666, shown as 6.67.
     */
    private double total() {
        double total = 0;
        for (InvoiceRow row : rows) total += row.lineTotal;
        return MoneyMath.round(total, 2);
    }

    private void issue() {
        int id;
        try {
            // The lambda's return value, the id generated for the header, becomes the result of
            // inTransaction.
            id = TransactionManager.inTransaction(c -> {
                try (PreparedStatement invoice = c.prepareStatement("insert into facturi (id_client, id_utilizator, total) values (?, ?, ?) returning id");
                     PreparedStatement line = c.prepareStatement("insert into facturi_linii (id_factura, id_produs, denumire, descriere,"
                             + " cantitate, valoare) values (?, ?, ?, ?, ?, ?)")) {
                    invoice.setInt(1, clientId);
                    invoice.setInt(2, user.id);
                    invoice.setDouble(3, total());
                    int saved;
                    // The returning clause yields the new key as a one-row result, so the insert
                    // runs with executeQuery and the first column is read.
                    try (ResultSet rs = invoice.executeQuery()) {
                        rs.next();
                        saved = rs.getInt(1);
                    }
                    // One prepared statement is reused for all lines; every parameter is set again
                    // before each executeUpdate.
                    for (InvoiceRow row : rows) {
                        line.setInt(1, saved);
                        line.setInt(2, row.productId);
                        line.setString(3, row.name);
                        line.setString(4, row.description);
                        line.setDouble(5, row.quantity);
                        line.setDouble(6, row.lineTotal);
                        line.executeUpdate();
                    }
                    return saved;
                }
            });
        } catch (SQLException e) {
            AppLog.error(this, e);
            GuiUtils.errorDialog(this, "Factura nu a fost salvata: " + e.getMessage(), UiMessages.nuPotContinua);
            return;
        }
        // A print failure is only reported; the invoice is already stored, so the orders are still
        // marked and the dialog still closes.
        if (!PrinterService.getInstance().printText("factura_" + id + ".txt", text(id), "printer_items_facturi")) {
            GuiUtils.errorDialog(this, "Factura " + id + " nu a fost tiparita", UiMessages.nuPotContinua);
        }
        for (InvoiceRow row : rows) {
            // A positive kind is taken as the id of the order in comenzi that the line came from;
            // lines with kind 0 or -1 are skipped, and several lines of one order each run the
            // same update.
            if (row.kind > 0) QueryRunner.update("update comenzi set tiparita = true where id = ?", row.kind);
        }
        // This runs after the print attempt, whether or not printing succeeded.
        if (processor != null) processor.setBillingDay(id);
        dispose();
    }

    /** The invoice as text. */
    private String text(int id) {
        // The client appears in the text as whatever EntityCache returns for this id, turned into
        // a string by concatenation.
        StringBuilder sb = new StringBuilder("FACTURA " + id + "\nClient: " + EntityCache.getInstance().get(EntityType.CLIENT, clientId) + "\n\n");
        for (InvoiceRow row : rows) {
            sb.append(row.name).append(" - ").append(row.description).append("\n  ").append(AmountFormat.formatQuantity(row.quantity))
                    .append(" = ").append(AmountFormat.formatAmount(row.lineTotal)).append('\n');
        }
        return sb.append("\nTotal: ").append(AmountFormat.formatAmount(total())).append(" RON\n").toString();
    }
}

/*
 * Runs a physical count of one store, comparing book quantities with quantities the user counts.
 * "Incarca" loads the store's count lines into the lines vector, which also serves as the table's
 * data, and drops any saved count document. Each barcode entered goes to BarcodeScanHandler with
 * the typed quantity and name; that handler works on the panel through its getters and
 * findRowByStockId. Recognised scans are listed, newest first, in the static SCANS list, which all
 * instances share. Saving passes the lines to StockLogic and keeps the returned document id.
 */
package ro.atreides.stocks.gui;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;
import ro.atreides.nomenclatura.Product;
import ro.atreides.stocks.StockLogic;
import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;
import unnamed.AmountFormat;
import unnamed.AppLog;
import unnamed.BarcodeScanHandler;
import unnamed.ColumnValueProvider;
import unnamed.ItemsTableModel;
import unnamed.ScanLog;
import unnamed.Session;
import unnamed.StockCountDocument;
import unnamed.StockCountLine;
import unnamed.Store;
import unnamed.UiMessages;

/** A physical count of a store: the codes scanned or typed add to the counted quantities. */
public final class StocFapticPanel extends JPanel {
    /** The products recognised by the last scans, newest first. */
    static final DefaultListModel<String> SCANS = new DefaultListModel<>();
    /**
     * The table model reads this same vector (set in the constructor), so changes show after
     * fireTableDataChanged.
     */
    private final Vector<StockCountLine> lines = new Vector<>();
    private final ScanLog scanLog = new ScanLog();
    private final JComboBox storeCombo = new JComboBox(StockLogic.getInstance().getStores());
    private final JTextField barcode = new JTextField(15);
    private final JTextField quantity = new JTextField("1", 5);
    private final JTextField name = new JTextField(15);
    /**
     * A read-only table; setValueAt ignores edits and no cell is editable.
     */
    private final ItemsTableModel tableModel = new ItemsTableModel(new String[] {"Produs", "UM", "Scriptic", "Faptic", "Diferenta", "Valoare"},
            AmountFormat.columnWidths(6), new ColumnValueProvider() {
                public void setValueAt(Object value, int row, int col, Vector data) {
                }

                public boolean isCellEditable(int row, int col) {
                    return false;
                }

                public Object getValueAt(int row, int col, Vector data) {
                    StockCountLine l = (StockCountLine) data.get(row);
                    double[] numbers = {l.bookQuantity, l.countedQuantity, l.difference};
                    // Columns 2 to 4 index numbers[col - 2]: column 2 gives book quantity, 3
                    // counted quantity, 4 the difference; column 5 gives the difference value,
                    // formatted as an amount.
                    return col == 0 ? l.name : col == 1 ? l.unit : col < 5 ? AmountFormat.formatQuantity(numbers[col - 2])
                            : AmountFormat.formatAmount(l.differenceValue);
                }
            });
    private StockCountDocument countDocument;

    public StocFapticPanel() {
        super(new MigLayout("", "[][grow][][][][grow]"));
        tableModel.data = lines;
        BarcodeScanHandler handler = new BarcodeScanHandler(this);
        JButton load = new JButton("Incarca");
        load.addActionListener(e -> load());
        add(new JLabel("Gestiune"));
        add(storeCombo, "growx");
        add(load, "wrap");
        add(new JLabel("Cod de bare"));
        add(barcode, "growx");
        add(new JLabel(UiMessages.cantitate));
        add(quantity);
        add(new JLabel("Denumire"));
        add(name, "growx, wrap");
        // Pressing Enter in the barcode field processes the code; a quantity that fails the number
        // check counts as 1.
        barcode.addActionListener(e -> {
            try {
                handler.processBarcode(barcode.getText().trim(), Validators.correctDouble(quantity.getText())
                        ? Double.valueOf(quantity.getText().trim()) : Double.valueOf(1), name.getText());
            } catch (SQLException | NumberFormatException ex) {
                AppLog.error(this, ex);
                GuiUtils.errorDialog(this, "Codul nu a putut fi citit: " + ex.getMessage(), UiMessages.nuPotContinua);
            }
            // The field is cleared and refocused after success or failure, ready for the next
            // scan.
            barcode.setText("");
            barcode.requestFocusInWindow();
        });
        add(new JScrollPane(new JTable(tableModel)), "span 4, grow, push");
        add(new JScrollPane(new JList<>(SCANS)), "span 2, grow, wrap");
        JButton save = new JButton(UiMessages.salveaza);
        save.addActionListener(e -> {
            // A positive id means the count was saved and becomes the current document; zero or
            // less shows an error and keeps the previous document.
            int id = StockLogic.getInstance().saveCount(((Store) storeCombo.getSelectedItem()).id, lines, Session.current().user);
            if (id > 0) countDocument = new StockCountDocument(id);
            else GuiUtils.errorDialog(this, "Inventarul nu a fost salvat", UiMessages.nuPotContinua);
        });
        add(save);
        // The first store is loaded at once, so its book stock shows when the panel opens.
        load();
    }

    /** The book stock of the chosen store, not yet counted. */
    private void load() {
        lines.clear();
        // Reloading starts a new count, so the previously saved document is dropped.
        countDocument = null;
        // With no store selected, the table stays empty.
        if (storeCombo.getSelectedItem() != null) lines.addAll(StockLogic.getInstance().getCountLines(((Store) storeCombo.getSelectedItem()).id));
        tableModel.fireTableDataChanged();
    }

    /**
     * Linear search by stock id; returns -1 when no line has that id.
     */
    public int findRowByStockId(int stockId) {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).stockId == stockId) return i;
        }
        return -1;
    }

    public Vector<StockCountLine> getLines() {
        return lines;
    }

    public StockCountDocument getCountDocument() {
        return countDocument;
    }

    public ScanLog getScanLog() {
        return scanLog;
    }

    public ItemsTableModel getTableModel() {
        return tableModel;
    }

    /** Shows and logs a recognised scan. */
    public static void registerScannedProduct(String filter, String code, double qty, Product product) {
        // Built as "name x quantity (code)"; the same text is shown and logged.
        String text = product.getName() + " x " + AmountFormat.formatQuantity(qty) + " (" + code + ")";
        // Inserted at index 0 so the newest scan shows at the top of every panel's list.
        SCANS.add(0, text);
        AppLog.info(StocFapticPanel.class.getName(), "Scanat " + text + " " + filter);
    }
}

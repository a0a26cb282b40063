/*
 * Shows a report of the lots in one store or in all of them, and exports the displayed rows to
 * Excel. The store combo is filled by LoturiComboRefresher when the panel starts. Pressing
 * "Afiseaza" fills the shared rows vector from StockLogic and refreshes the table, and the export
 * writes that same vector.
 */
package ro.atreides.stocks.gui;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.atreides.stocks.StockLogic;
import ro.atreides.utils.gui.GuiUtils;
import ro.atreides.utils.gui.table.AbstractListPanel;
import unnamed.AmountFormat;
import unnamed.AppLog;
import unnamed.ItemsTableModel;
import unnamed.LoturiComboRefresher;
import unnamed.LoturiExcelWriter;
import unnamed.LoturiTableModel;
import unnamed.Store;
import unnamed.UiMessages;

/** The lots in the stores, with what remains of each; exported to Excel on demand. */
public final class LoturiReport extends AbstractListPanel {
    public static final String[] COLUMN_HEADERS = {"Lot", "Produs", "Cantitate initiala", "UM", "Data intrare", "Data expirare", "Furnizor",
        "Gestiune", "Nr. document", "Tip document", "Cantitate ramasa"};
    private final JComboBox storeCombo = new JComboBox();
    /**
     * Both the table, through getItems, and the export read this vector, so an export holds only
     * what "Afiseaza" last loaded.
     */
    private final Vector rows = new Vector();

    public LoturiReport() {
        setName("Raport loturi");
        initPanel();
    }

    public JComboBox getStoreCombo() {
        return storeCombo;
    }

    @Override
    public ItemsTableModel createTableModel() {
        return new ItemsTableModel(COLUMN_HEADERS, AmountFormat.columnWidths(COLUMN_HEADERS.length), new LoturiTableModel());
    }

    @Override
    public JPanel createTopPanel() {
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel("Gestiune"));
        top.add(storeCombo);
        JButton show = new JButton("Afiseaza");
        show.addActionListener(e -> {
            // A selection that is not a Store, or no selection at all, passes null as the store id
            // to getLotReport.
            Object store = storeCombo.getSelectedItem();
            // Clears the old rows so the report is replaced, not added to.
            rows.clear();
            rows.addAll(StockLogic.getInstance().getLotReport(store instanceof Store ? ((Store) store).id : null));
            refresh();
        });
        top.add(show);
        JButton export = new JButton("Export Excel");
        export.addActionListener(e -> {
            try {
                // On any exception the error is logged and shown, and the rows stay as they were.
                new LoturiExcelWriter(this).exportWithChooser(this, rows);
            } catch (Exception ex) {
                AppLog.error(this, ex);
                GuiUtils.errorDialog(this, "Exportul nu a reusit: " + ex.getMessage(), UiMessages.nuPotContinua);
            }
        });
        top.add(export);
        return top;
    }

    @Override
    public Vector getItems() {
        return rows;
    }

    @Override
    public void initPanel() {
        // The table is set up before the combo refresher runs.
        initTable(false);
        new LoturiComboRefresher(this).refresh();
    }
}

package ro.atreides.utils.gui.table;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.ItemsTableModel;

/** A panel with a table of items and an optional panel above it. */
public abstract class AbstractListPanel extends JPanel {
    /**
     * Both are null until initTable runs, so refresh must not be called before it.
     */
    public ItemsTableModel tm;
    public JTable table;

    public AbstractListPanel() {
        super(new BorderLayout());
    }

    public abstract ItemsTableModel createTableModel();

    /** The panel above the table, or null. */
    public abstract JPanel createTopPanel();

    public abstract Vector getItems();

    /** Builds the table and fills it. */
    public abstract void initPanel();

    /** Builds the table; sortable lets the user sort it by a column. */
    public void initTable(boolean sortable) {
        tm = createTableModel();
        // The model's data is set before the JTable is built, so the first columns and rows come
        // from it.
        tm.data = getItems();
        table = new JTable(tm);
        table.setAutoCreateRowSorter(sortable);
        // Widths past the column count are ignored; columns without a width keep the JTable
        // default.
        for (int i = 0; i < tm.widths.length && i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(tm.widths[i]);
        }
        JPanel top = createTopPanel();
        if (top != null) add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void refresh() {
        // Redraws from the same data vector without calling getItems again.
        tm.fireTableDataChanged();
    }
}

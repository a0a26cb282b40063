/*
 * Shows an order's lines in a table whose first column is an editable check box, and keeps the
 * checked rows as a set of row indexes that getSelectedItems and getTotal read. Because indexes
 * rather than items are remembered, setItems and clear empty the selection so that old indexes
 * cannot point at other lines.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** The lines of an order, each with a box to select it. */
public class OrderItemsTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"", UiMessages.produs, UiMessages.cantitate, UiMessages.pret, "Valoare"};
    private Vector items = new Vector();
    private final Set<Integer> selected = new HashSet<>();

    public void setItems(Vector items) {
        this.items = items;
        selected.clear();
        fireTableDataChanged();
    }

    public Vector getItems() {
        return items;
    }

    public Vector getSelectedItems() {
        Vector chosen = new Vector();
        for (int i = 0; i < items.size(); i++) {
            if (selected.contains(i)) chosen.add(items.get(i));
        }
        return chosen;
    }

    /** The total of the selected lines. */
    public double getTotal() {
        double total = 0;
        // Only checked lines count, rounded to 2 decimals; with nothing checked the total is 0.
        for (Object item : getSelectedItems()) total += ((OrderItem) item).amount;
        return MoneyMath.round(total, 2);
    }

    /**
     * Unlike setItems, this fires no table event.
     */
    public void clear() {
        items = new Vector();
        selected.clear();
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int col) {
        return COLUMNS[col];
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return col == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col == 0;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Any value other than Boolean.TRUE, null included, unchecks the row; no event is fired
        // here.
        if (Boolean.TRUE.equals(value)) selected.add(row);
        else selected.remove(row);
    }

    @Override
    public Object getValueAt(int row, int col) {
        OrderItem item = (OrderItem) items.get(row);
        switch (col) {
            case 0: return selected.contains(row);
            // The note is appended in parentheses only when it is present and not empty.
            case 1: return item.name + (item.note == null || item.note.isEmpty() ? "" : " (" + item.note + ")");
            case 2: return AmountFormat.formatQuantity(item.quantity);
            case 3: return AmountFormat.formatAmount(item.price);
            default: return AmountFormat.formatAmount(item.amount);
        }
    }
}

/*
 * Adapts a cell-value provider to a Swing table. The row count is read live from data, column
 * names and widths are fixed at construction, and reads, editability and writes are forwarded to
 * the provider together with the current data.
 */
package unnamed;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** A table over a Vector of rows (the caller's own Vector), with cells from a provider. */
public class ItemsTableModel extends AbstractTableModel {
    /**
     * Callers may replace this public field, as InvoiceDialog does; getRowCount and the provider
     * then see the new Vector.
     */
    public Vector data = new Vector();
    public final int[] widths;
    private final String[] columnNames;
    private final ColumnValueProvider provider;

    public ItemsTableModel(String[] columnNames, int[] widths, ColumnValueProvider provider) {
        this.columnNames = columnNames;
        this.widths = widths;
        this.provider = provider;
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        return provider.getValueAt(row, col, data);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return provider.isCellEditable(row, col);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        provider.setValueAt(value, row, col, data);
        // Only the written cell is announced to listeners, even if the provider changed other
        // cells.
        fireTableCellUpdated(row, col);
    }
}

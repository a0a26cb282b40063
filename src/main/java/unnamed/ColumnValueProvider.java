package unnamed;

import java.util.Vector;

/** The cells of an ItemsTableModel, from its rows. */
public interface ColumnValueProvider {
    /**
     * row is an index into data, the list of row objects.
     */
    void setValueAt(Object value, int row, int col, Vector data);

    boolean isCellEditable(int row, int col);

    Object getValueAt(int row, int col, Vector data);
}

/*
 * Supplies read-only cell values for a four-column table of billable items, turning each element
 * of the backing Vector into product name, formatted quantity, price with its currency, and note.
 */
package unnamed;

import java.util.Vector;

final class BillableItemColumns implements ColumnValueProvider {
    BillableItemColumns() {
    }

    @Override
    public final void setValueAt(Object value, int row, int col, Vector list) {
    }

    @Override
    public final boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public final Object getValueAt(int row, int col, Vector list) {
        // The row is used directly as a Vector index, so it must be in range and each element must
        // be a BillableItem or the cast fails; any column past 3 yields null.
        BillableItem item = (BillableItem) list.elementAt(row);
        switch (col) {
            case 0:
                return item.product.getName();
            case 1:
                return AmountFormat.formatQuantity(item.quantity);
            case 2:
                return AmountFormat.formatAmount(item.price) + " " + item.currency;
            case 3:
                return item.note;
            default:
                return null;
        }
    }
}

package unnamed;

import java.util.Vector;

/**
 * Read-only columns: product, quantity, price with currency, and note.
 */
final class BillableItemColumns implements ColumnValueProvider {
    BillableItemColumns() {
    }

    @Override
    public final void setValueAt(Object obj, int arg1, int arg2, Vector list) {
    }

    @Override
    public final boolean isCellEditable(int arg0, int arg1) {
        return false;
    }

    @Override
    public final Object getValueAt(int arg0, int arg1, Vector list) {
        BillableItem item = (BillableItem) list.elementAt(arg0);
        switch (arg1) {
            case 0:
                return item.product.getName();
            case 1:
                return AmountFormat.formatQuantity(item.quantity);
            case 2:
                // Price and currency are shown in one cell, for example "12.50 EUR".
                return AmountFormat.formatAmount(item.price) + " " + item.currency;
            case 3:
                return item.note;
            default:
                return null;
        }
    }
}

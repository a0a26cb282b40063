/*
 * Supplies read-only cell text for LotReportRow rows in eleven columns, 0 to 10, in the same order
 * LoturiExcelWriter writes them. Quantities go through formatQuantity and dates through
 * dateFormat. A missing expiry date or a document number of zero or less is shown as "-".
 */
package unnamed;

import java.util.Vector;

/**
 * Cum sa extrag din obiectul Lot un field
 *
 */
 
public final class LoturiTableModel implements ColumnValueProvider {
    /**
     * Edits are ignored, which matches isCellEditable always returning false.
     */
    @Override
    public final void setValueAt(Object newValue, int rowIndex, int columnIndex, Vector data) {
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }

    @Override
    public final Object getValueAt(int rowIndex, int colIndex, Vector data) {
        LotReportRow lot = (LotReportRow) data.elementAt(rowIndex);

        switch (colIndex)
        {
        case 0:
            return lot.lotName;

        case 1:
            return lot.productName;

        case 2:
            return AmountFormat.formatQuantity(lot.initialQuantity);

        case 3:
            return lot.unit;

        case 4:
            return DateFormats.dateFormat.format(lot.entryDate);

        case 5:
            return lot.expiryDate != null
            ? DateFormats.dateFormat.format(lot.expiryDate) : "-";

        case 6:
            return lot.supplier;

        case 7:
            return lot.storeName;

        case 8:
            return lot.documentNumber > 0
            ? lot.documentNumber + "" : "-";

        case 9:
            return lot.documentType;

        case 10:
            return AmountFormat.formatQuantity(lot.remainingQuantity);

        // Column indexes outside 0 to 10 give null.
        default:
            return null;
        }
    }
}

/*
 * Supplies read-only cell text for StockTransferItem rows in six columns: name, stock, entry
 * price, revenue, cost and markup. Amounts go through formatAmount and stock through
 * formatQuantity.
 */
package unnamed;

import java.util.Vector;

import ro.atreides.stocks.StockTransferItem;

public final class StockTransferTableModel implements ColumnValueProvider
{
	@Override
	public final void setValueAt(Object newValue, int rowIndex, int columnIndex, Vector data) {
	}
	
	@Override
	public final boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}
		
	@Override
	public final Object getValueAt(int rowIndex, int colIndex, Vector data) {

		// Rows are cast to StockTransferItem, so data must hold only that type.
		StockTransferItem item = (StockTransferItem) data.get(rowIndex);

		switch (colIndex)
		{
		case 0:	//denumire produs
			return item.name;

		case 1:	//stoc curent si, intre paranteze, stocul minim daca e definit
			// A negative minStock means no minimum is set, so a stock of 12 with a minimum of 5
			// reads like "12 (5)", and with none just "12".
			return AmountFormat.formatQuantity(item.currentStock) + (item.minStock >= 0 ? " (" + AmountFormat.formatQuantity(item.minStock) + ")" : "");

		case 2:	//pret intrare curent
			return AmountFormat.formatAmount(item.entryPrice);

		case 3:	//incasare
			return AmountFormat.formatAmount(item.getRevenue());

		case 4:	//cost
			return AmountFormat.formatAmount(item.cost);

		case 5:	//adaos
			return AmountFormat.formatAmount(item.getMarkup());

		// Any other column index gives null.
		default:
			return null;
		}
	}
}

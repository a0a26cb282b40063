package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.atreides.stocks.StockTransferItem;

/**
 * Rendererul care seteaza culoarea de background a celulei in functie de starea rulajului din StockTransferItem
 */
public final class StockStatusCellRenderer extends DefaultTableCellRenderer {
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int
	column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Reads the row by view index, so it assumes the table is neither sorted nor filtered.
		StockTransferItem currentItem = (StockTransferItem) model.data.elementAt(row);

		switch (currentItem.rulajStatus)
		{
		// Colors are set on every call because the renderer component is reused between cells.
		case CRITICAL:
			//Fundal galben - produs pe cale sa se epuizeze
			setBackground(Color.YELLOW);
			setForeground(Color.BLACK);
			break;

		case OK:
			//Fundal verde - stoc ok
			setBackground(Color.GREEN);
			setForeground(Color.BLACK);
			break;

		default:
			//Fundal alb - celelalte stari
			setBackground(Color.WHITE);
			setForeground(Color.BLACK);
			break;

		}
		return this;
	}

	public StockStatusCellRenderer(ItemsTableModel model) {
		super();
		this.model = model;
	}

	private ItemsTableModel model;

}

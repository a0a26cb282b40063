/*
 * Takes the items selected in orderTm and asks for confirmation, showing their total. On yes it
 * adds each one to the order through logic.addItem with its own amount, then clears orderTm and
 * refreshes the totals.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class ConfirmOrderItemsAction implements ActionListener
{
	private OrderPanel owner;
	private Component component;
	
	ConfirmOrderItemsAction(OrderPanel owner, Component component) {
		super();
		this.owner = owner;
		this.component = component;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        final Vector items;
        // A null or empty selection does nothing and shows no dialog.
        if ((items = owner.orderTm.getSelectedItems()) != null && items.size() != 0)
        {
            final double total = owner.orderTm.getTotal();
            if (OrderDialogs.confirmItems(component, false, items, total, 
                    owner.waiter, owner.order))
            {
                for (final OrderItem item : (Vector<OrderItem>)items)
                {
                    owner.logic.addItem(owner.order, item, owner.waiter, 
                        "", item.amount, owner.table, null, false);
                }
                owner.orderTm.clear();
                // Firing the change after clear lets the table redraw without the added items.
                owner.orderTm.fireTableDataChanged();
                owner.refreshTotals();
            }
        }
    }
}

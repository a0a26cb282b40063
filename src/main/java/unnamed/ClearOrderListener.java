/*
 * Handler that clears the current order's items, then reloads the item table and the totals from
 * the logic layer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearOrderListener implements ActionListener {
	private OrderController controller;

	ClearOrderListener(OrderController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		controller.logic.clearOrder(controller.order);
		// The reload keeps the table model in step with what clearOrder stored; the arguments
		// match those used after a table transfer.
		controller.orderTm.setItems(controller.logic.loadOrderItems(controller.order.id, true, -1, new ItemFilter(), -1));
		controller.refreshTotals();
	}
}

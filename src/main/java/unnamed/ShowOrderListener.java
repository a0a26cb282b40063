/*
 * Handler that opens the invoice dialog for the current order's bills. The waiter comes from the
 * controller or, if configured, from a selection dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import ro.atreides.utils.gui.GuiUtils;

final class ShowOrderListener implements ActionListener {
	private Component parent;
	private OrderController controller;
	
	ShowOrderListener(OrderController controller, Component parent) {
		this.controller = controller;
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (controller.order != null) {
			Hashtable filterMap = new Hashtable();
			// The filter keys the bill lookup on the order id; the other getBills arguments are
			// fixed values.
			filterMap.put("id_order_key", controller.order.id);

			Vector bills = controller.logic.getBills(filterMap, true, 1);

			User waiter = controller.waiter;
			// With selection turned on, a null from selectWaiter skips the dialog; otherwise the
			// controller's waiter is used, and a null there skips it too.
			if (controller.config.selectWaiterFromList)
				waiter = InvoiceService.getInstance().selectWaiter(AppContext.mainFrame, true, true);

			if (waiter != null) {
				new InvoiceDialog(this.parent, bills, controller.order.idClient, waiter);
			}
		} else {
			// With no current order, an error dialog is shown instead.
			GuiUtils.errorDialog(this.parent, UiMessages.comandaGoala, UiMessages.nuPotContinua);
		}
	}
}

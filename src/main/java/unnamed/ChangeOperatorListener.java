/*
 * Handler that moves the current order to another waiter. It asks for confirmation, runs an
 * optional authorization step and shows a waiter picker, then refreshes the order view.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.atreides.utils.gui.GuiUtils;

final class ChangeOperatorListener implements ActionListener {
	private JPanel parent;
	private OrderController controller;

	ChangeOperatorListener(OrderController controller, JPanel parent) {
		this.controller = controller;
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Without an order there is nothing to reassign.
		if (controller.order == null)
			return;

		if (!GuiUtils.confirmDialog(this.parent, "Schimbam operatorul", UiMessages.confirmare))
			return;

		// The waiter list is loaded before authorization, so it is loaded even when authorization
		// is then refused.
		Vector waiters = RestaurantPanel.listWaiters();

		User authRequest = null;
		if (controller.config.requireAuthChangeOperator)
			authRequest = InvoiceService.getInstance().authorize(AppContext.mainFrame, Session.current().user);

		if (authRequest != null || !controller.config.requireAuthChangeOperator) {
			// A printed order keeps its waiter, and the handler exits without a message.
			if (controller.order.isPrinted())
				return;

			// With an empty list no picker is shown; the picker's selected id is read right after
			// it is built and passed to setWaiter unchanged.
			if (waiters.size() > 0) {
				WaiterPicker picker = new WaiterPicker(waiters);

				int waiterId = picker.selected;
				controller.logic.setWaiter(waiterId, controller.order);
				controller.refreshOrder();
			}
		}
	}
}

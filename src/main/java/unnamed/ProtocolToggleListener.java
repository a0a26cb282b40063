/*
 * Handler that flips the current order's protocol flag. It has an optional authorization step and
 * does nothing once the order is printed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProtocolToggleListener implements ActionListener {
	private OrderController controller;
	
	ProtocolToggleListener(OrderController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		User authRequest = null;
		if (controller.config.requireAuthProtocol)
			authRequest = InvoiceService.getInstance().authorize(AppContext.mainFrame, Session.current().user);

		if (authRequest == null && controller.config.requireAuthProtocol)
			return;
		
		// The order has to exist before its flag can be read; ensureOrder is called only after
		// authorization passes.
		controller.ensureOrder();
		if (controller.order.isPrinted())
			return;

		// The new value is saved through the logic layer and copied onto the order, so the refresh
		// shows the flipped state; a second press flips it back.
		boolean newState = !controller.order.protocol;
		controller.logic.setProtocol(controller.order, newState);
		controller.order.protocol = newState;
		controller.refreshView();
	}
}

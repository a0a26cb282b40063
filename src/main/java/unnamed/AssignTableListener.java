/*
 * Button handler that assigns the controller's current table to its current order, with an
 * optional authorization step that configuration turns on or off.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AssignTableListener implements ActionListener {
	private OrderController controller;

	AssignTableListener(OrderController controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// This stays null when authorization is not required; when it is required, a null result
		// from authorize means nothing is assigned.
		User authRequest = null;
		if (controller.config.requireAuthAssign)
			authRequest = InvoiceService.getInstance().authorize(AppContext.mainFrame, Session.current().user);

		if (authRequest != null || !controller.config.requireAuthAssign)
			controller.logic.assignTable(controller.order, controller.table);
	}
}

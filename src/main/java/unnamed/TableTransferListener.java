/*
 * Handler for a two-step table transfer. The first press marks the current table as the source. A
 * later press, once another table is current, moves the source into that table. transferSource is
 * kept on the controller between presses, and resetTransfer clears it after the move. Printed
 * orders block either step unless allowAfterPrint is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.atreides.utils.gui.GuiUtils;

final class TableTransferListener implements ActionListener {
	private JPanel parent;
	private OrderController controller;

	TableTransferListener(OrderController controller, JPanel parent) {
		this.controller = controller;
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		// First press: no source has been recorded yet.
		if (controller.transferSource == null) {
			User authRequest = null;
			if (controller.config.requireAuthTransfer)
				authRequest = InvoiceService.getInstance().authorize(AppContext.mainFrame, Session.current().user);
			// The print check runs after the authorization prompt, so a user can pass
			// authorization and still be refused here.
			if (controller.order != null && controller.order.isPrinted() && !controller.config.allowAfterPrint) {
				GuiUtils.errorDialog(this.parent, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
				return;
			}
			if (authRequest != null || !controller.config.requireAuthTransfer) {
				if (controller.order != null) {
					// Only a table that has an order can become the source; marking it and
					// refreshing is the whole first step.
					controller.transferSource = controller.table;
					controller.refreshOrder();
				}
			}

			return;
		}

		// Choosing the source table again is refused, and the source stays marked.
		if (controller.table.id.equals(controller.transferSource.id)) {
			GuiUtils.errorDialog(this.parent, "Aceeasi masa!", UiMessages.nuPotContinua);
			return;
		}

		// perform transfer
		controller.ensureOrder();

		// Both sides are checked: the source order is looked up through the logic layer, and the
		// destination is the controller's own order, created above if it was missing.
		Order sourceOrder = controller.logic.getOrderForTable(controller.transferSource);
		if (sourceOrder != null && sourceOrder.isPrinted()) {
			if (!controller.config.allowAfterPrint) {
				GuiUtils.errorDialog(this.parent, "Masa " + controller.transferSource.name + " la plata.", "Nu pot continua.");
				return;
			}
		}

		if (controller.order != null && controller.order.isPrinted()) {
			if (!controller.config.allowAfterPrint) {
				GuiUtils.errorDialog(this.parent, "Masa " + controller.table.name + " la plata.", "Nu pot continua.");
				return;
			}
		}

		// After the transfer the source mark is cleared, the destination's items and totals are
		// reloaded, and the tables view is refreshed.
		new TableTransfer(controller.logic, controller.transferSource, controller.table);
		
		controller.resetTransfer();
		controller.orderTm.setItems(controller.logic.loadOrderItems(controller.order.id, true, -1, new ItemFilter(), -1));
		controller.refreshTotals();
		controller.reloadOrder(controller.order);

		controller.refreshTables();
	}
}

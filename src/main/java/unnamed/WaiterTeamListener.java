/*
 * Handler that adds a waiter to the team serving the current order. If the controller's waiter is
 * already a team, the picked id is added to its member list; otherwise a new team is formed from
 * the current waiter and the picked one. In both cases createTeam returns a new team id. That id
 * is set on the order and stored in the controller, and the table's waiter display is refreshed.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;

final class WaiterTeamListener implements ActionListener {
	private Component parent;
	private OrderController controller;

	WaiterTeamListener(OrderController controller, Component parent) {
		this.controller = controller;
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		User authRequest = null;
		if (controller.config.requireAuthTeam)
			authRequest = InvoiceService.getInstance().authorize(AppContext.mainFrame, Session.current().user);
		
		if (authRequest == null && controller.config.requireAuthTeam)
			return;
		
		controller.ensureOrder();
		Vector waiters = RestaurantPanel.listWaiters();
		WaiterPicker picker = new WaiterPicker(waiters);
		// The picker's result is read right after the picker is built; a zero or negative id ends
		// the handler.
		int waiterId = picker.selected;

		if (waiterId <= 0)
			return;

		if (InvoiceService.getInstance().isTeam(controller.waiter.id)) {
			// team members are kept as a comma-separated list of waiter ids
			User team = InvoiceService.getInstance().getWaiter(controller.waiter.id);
			Vector ids = new Vector();
			// Only parts that pass correctInteger become ids; the others are dropped.
			Vector<String> parts = TextUtils.split(team.memberIds, ',');
			for (int i = 0; i < parts.size(); i++) {
				String part = parts.elementAt(i);
				if (Validators.correctInteger(part))
					ids.add(Integer.parseInt(part));
			}
			// ids holds Integer objects and waiterId is autoboxed, so contains compares values;
			// with members [3, 7], picking 7 shows the duplicate error.
			if (ids.contains(waiterId)) {
				GuiUtils.errorDialog(this.parent, "Echipa contine deja acest membru", UiMessages.nuPotContinua);
			} else {
				ids.add(waiterId);
				// A new team is created rather than the existing one changed; with members [3, 7]
				// and a pick of 5, createTeam gets [3, 7, 5].
				int id = InvoiceService.getInstance().createTeam(ids);
				controller.waiter = InvoiceService.getInstance().getWaiter(id);
				controller.logic.setWaiter(id, controller.order);

				controller.waiter = InvoiceService.getInstance().getWaiter(id);

				controller.showTableWaiter(controller.table, controller.waiter, controller.order);
			}
		} else {
			Vector ids = new Vector();
			// The current waiter alone cannot form a team, so picking it shows an error; with
			// current waiter 4 and a pick of 9, createTeam gets [9, 4].
			if (waiterId != controller.waiter.id) {
                ids.add(waiterId);
                ids.add(controller.waiter.id);

                int id = InvoiceService.getInstance().createTeam(ids);
                controller.waiter = InvoiceService.getInstance().getWaiter(id);
                controller.logic.setWaiter(id, controller.order);

                controller.showTableWaiter(controller.table, controller.waiter, controller.order);
            } else
                GuiUtils.errorDialog(this.parent, "Alegeti alt membru al echipei", UiMessages.nuPotContinua);
		}
	}
}

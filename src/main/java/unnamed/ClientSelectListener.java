/*
 * Handler that sets the client for the current order. It makes sure an order exists and opens the
 * client selector. Then it adds a new client, edits the chosen one if configured, or stops.
 * Whatever id results is assigned to the order.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.atreides.clienti.ClientPersJuridica;
import ro.atreides.utils.Client;
import ro.atreides.utils.gui.GuiUtils;

final class ClientSelectListener implements ActionListener {
	private ClientPanelProvider factory;
	private OrderController controller;
	private Component parent;

	ClientSelectListener(OrderController controller, ClientPanelProvider factory, Component parent) {
		this.controller = controller;
		this.factory = factory;
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		controller.ensureOrder();

		ClientSelectDialog clientDialog = new ClientSelectDialog(AppContext.mainFrame);
		// The selector's result is read right after the selector is built; -1 means no client was
		// chosen.
		int id = clientDialog.panel.selected;
		Client selectedClient = clientDialog.panel.selectedClient;

		if (id == -1) {
			if (clientDialog.panel.mustAdd) {
				// A yes answer means a natural person, so the editor gets !fizica as its
				// legal-entity flag.
				boolean fizica = GuiUtils.confirmDialog(this.parent, UiMessages.adaugamPersFizica, UiMessages.persFizicaJuridica);
				ClientEditDialog clientEditor = new ClientEditDialog(AppContext.mainFrame, ServiceLocator.instance(), null, !fizica, factory);
				
				// The editor's clientId takes the place of -1 and is then checked below like a
				// selected id.
				id = clientEditor.clientId;
			}
		} else {
			// Editing an existing client depends on configuration, and the client's runtime class
			// decides the legal-entity flag; the id to assign stays the same.
			if (controller.config.editClientOnSelect)
				new ClientEditDialog(AppContext.mainFrame, ServiceLocator.instance(), selectedClient, selectedClient instanceof ClientPersJuridica, factory);
		}

		// The id is assigned only when it is real, along with the selector's options; the buttons
		// are then updated.
		if (id != -1) {
			controller.logic.assignClient(controller.order, id, clientDialog.getOptions());
			controller.updateButtons();
		}
	}
}

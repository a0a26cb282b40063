/*
 * Handler that shows the order's details text in an input dialog and lets the user edit it,
 * creating the order first if there is none.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class CarNumberListener implements ActionListener {
	private Component parent;
	private PlatouPanel owner;

	CarNumberListener(PlatouPanel panel, Component parent) {
		this.owner = panel;
		this.parent = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// ensureOrder runs only when there is no order, so the dialog always has an order to edit.
		if (this.owner.order == null)
			this.owner.order = this.owner.ensureOrder();

		String auto = owner.order.detalii;
		// A null details value is shown as an empty field.
		if (auto == null)
			auto = "";
		auto = JOptionPane.showInputDialog(this.parent, "Numar masina", auto);
		// Null means the dialog was cancelled, so the stored details are left as they were.
		if (auto != null) {
			this.owner.order.detalii = auto;
			this.owner.logic.updateDetails(this.owner.order);
		}
	}
}

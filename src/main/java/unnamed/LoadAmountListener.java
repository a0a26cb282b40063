/*
 * Handler that asks for an amount, checks it and passes it to the logic layer's applyLoad.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;

final class LoadAmountListener implements ActionListener {
	private JPanel parent;
	private OrderController controller;
	
	LoadAmountListener(OrderController controller, JPanel parent) {
		this.controller = controller;
		this.parent = parent;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The field starts at "0"; cancelling returns null, which goes to the same validator as
		// any other input.
		String valStr = JOptionPane.showInputDialog(this.parent, UiMessages.valoareIncarcaCasa, "0");
		// Input that the validator rejects stops here with an error dialog, before it is parsed.
		if (!Validators.correctDouble(valStr)) {
			GuiUtils.errorDialog(this.parent, "Valoare incorecta", UiMessages.nuPotContinua);
			return;
		}

		// The amount is parsed with TextUtils.parseAmount, and only after correctDouble has
		// accepted the string.
		double val = TextUtils.parseAmount(valStr);
		controller.logic.applyLoad(val);
	}
}

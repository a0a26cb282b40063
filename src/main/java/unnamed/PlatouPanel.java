/*
 * Order panel variant that hides the transfer, person-count and change-waiter buttons. Its platou
 * button label follows the platou flag. It adds a button that edits the order's details through
 * CarNumberListener.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JButton;

import ro.atreides.restaurant.gui.touch2.TouchMain2;

public final class PlatouPanel extends OrderPanel {
	/**
	 * The HTML labels let the Swing button center its text; the stop label is bold and red.
	 */
	private final String platouString = "<html><center>Grup</center></html>";
	private final String platouStringStop = "<html><center><strong><font color=\"red\">Grup gata</font></strong></center></html>";

	public PlatouPanel(RestaurantPanel parent, TouchMain2 main, Session session, Vector tables, boolean custom, boolean dropShipping, String shippingInfo) {
		super(parent, main, session, tables, custom, dropShipping, shippingInfo);

		// These flags are set after the superclass constructor has run.
		this.showTransferButton = false;
		this.showNumarPersoaneButton = false;
		this.showSchimbaOspatarButton = false;
	}

	@Override
	protected final void updatePlatouButton() {
		// The stop label is shown while platou is true, and the plain label otherwise.
		if (platou) {
			this.platouButton.setText(platouStringStop);
		} else {
			this.platouButton.setText(platouString);
		}
	}

	@Override
	protected final JButton createAutoButton() {
		// The trailing non-breaking space gives the label a second, blank line.
		JButton auto = new JButton("<html><center>Auto<br>&nbsp;</center></html>");
		// The panel serves as both the owner and the dialog parent.
		auto.addActionListener(new CarNumberListener(this, this));

		return auto;
	}

	@Override
	public final String getBackLabel() {
		return "Inapoi";
	}
}

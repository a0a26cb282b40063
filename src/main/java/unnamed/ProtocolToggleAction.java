/*
 * Flips the current order's protocol flag, gated by LicenseChecker when config.licensedProtocol is
 * set. The new value is saved through logic.setProtocol, mirrored on the in-memory order, and
 * followed by a flags and view update.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProtocolToggleAction implements ActionListener
{
    private BaseOrderPanel owner;

    ProtocolToggleAction(BaseOrderPanel orderPanel) {
		this.owner = orderPanel;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        User invoiceRequest = null;
        if (owner.config.licensedProtocol)
        {
            invoiceRequest = LicenseChecker.instance().check(AppContext.mainFrame, 
                AppSettings.instance().licenseKey);
        }
        if (invoiceRequest != null || !owner.config.licensedProtocol)
        {
            owner.refreshOrder();
            // Allowed for an order that is neither printed nor closed, or for a printed order that
            // is not closed when AppSettings.protocolAllowed is true; a closed order is never
            // toggled.
            if ((!owner.order.isPrinted() && !owner.order.isClosed()) || 
                    (!owner.order.isClosed() && owner.order.isPrinted() && 
                        AppSettings.instance().protocolAllowed))
            {
                final boolean value = !owner.order.protocol;
                owner.logic.setProtocol(owner.order, value);
                owner.order.protocol = value;
                owner.updateOrderFlags();
                owner.refreshView();
            }
        }
    }
}

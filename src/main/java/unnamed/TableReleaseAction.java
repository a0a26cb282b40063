/*
 * Releases the panel's table from the current order through logic.releaseTable. When
 * config.licensedTableRelease is set, the call happens only if LicenseChecker returns a user;
 * otherwise it runs with no check.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableReleaseAction implements ActionListener
{
	private BaseOrderPanel owner;
	
	TableReleaseAction(BaseOrderPanel owner) {
        super();
        this.owner = owner;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        User invoiceRequest = null;
        if (owner.config.licensedTableRelease)
        {
            invoiceRequest = LicenseChecker.instance().check(AppContext.mainFrame, 
                                AppSettings.instance().licenseKey);
        }
        if (invoiceRequest != null || !owner.config.licensedTableRelease)
        {
            owner.logic.releaseTable(owner.order, owner.table);
        }
    }

}

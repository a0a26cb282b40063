/*
 * Assigns the panel's table to the current order through logic.assignTable. When
 * config.licensedTable is set, the call happens only if LicenseChecker returns a user; otherwise
 * it runs with no check.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableAssignAction implements ActionListener
{
	private BaseOrderPanel owner;
	
	TableAssignAction(BaseOrderPanel owner) {
        super();
        this.owner = owner;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        User invoiceRequest = null;
        if (owner.config.licensedTable)
        {
            invoiceRequest = LicenseChecker.instance().check(AppContext.mainFrame, 
                                AppSettings.instance().licenseKey);
        }
        if (invoiceRequest != null || !owner.config.licensedTable)
        {
            owner.logic.assignTable(owner.order, owner.table);
        }
    }

}

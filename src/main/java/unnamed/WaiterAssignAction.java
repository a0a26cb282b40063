/*
 * Opens the waiter assignment for the current order through OrderDialogs.assignWaiter, but only
 * when an order exists and it has a client id above zero. Otherwise it shows the comandaGoala or
 * alegetiUnClient error respectively.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.atreides.utils.gui.GuiUtils;

final class WaiterAssignAction implements ActionListener
{
	private BaseOrderPanel owner;
	private JPanel panel;
	
	WaiterAssignAction(BaseOrderPanel owner, JPanel panel) {
		super();
		this.owner = owner;
		this.panel = panel;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        if (owner.order != null)
        {
            if (owner.order.idClient > 0)
            {
                OrderDialogs.assignWaiter(owner.order, owner.waiter, panel);
            }
            else
            {
                GuiUtils.errorDialog(panel, UiMessages.alegetiUnClient, 
                    UiMessages.nuPotContinua);
            }
        }
        else
        {
            GuiUtils.errorDialog(panel, UiMessages.comandaGoala, 
                UiMessages.nuPotContinua);
        }
    }
}

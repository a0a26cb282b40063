/*
 * Button action that calls the panel's handleQuickAmount with the fixed amount 5.0 and its own
 * component, so each press passes the same preset.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuickAmountAction implements ActionListener
{
	private OrderPanel owner;
	private Component component;
	
	QuickAmountAction(OrderPanel owner, Component component) {
		super();
		this.owner = owner;
		this.component = component;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.handleQuickAmount(5.0, component);
    }
}

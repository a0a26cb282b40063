/*
 * Clears the owning panel's codBareField when an action fires. It then moves keyboard focus back
 * into that field and clears produsePrincipaleSelector.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BarcodeClearAction implements ActionListener
{
	private OrderPanel owner;
	
	BarcodeClearAction(OrderPanel owner) {
		super();
		this.owner = owner;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.codBareField.setText("");
        owner.codBareField.requestFocus();
        owner.produsePrincipaleSelector.clear();
    }
}

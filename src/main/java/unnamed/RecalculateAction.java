/*
 * Action that runs logic.recalculate on the owning panel's OrderLogic, with no order check,
 * license check or view refresh around it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecalculateAction implements ActionListener
{
    private BaseOrderPanel owner;

    RecalculateAction(BaseOrderPanel orderPanel) {
		this.owner = orderPanel;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.logic.recalculate();
    }
}

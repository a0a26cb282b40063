/*
 * Action that only calls the owning panel's refreshView, without the refreshOrder step that the
 * order-changing actions run first.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener
{
    private BaseOrderPanel owner;

    RefreshAction(BaseOrderPanel orderPanel) {
		this.owner = orderPanel;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.refreshView();
    }
}

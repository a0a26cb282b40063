/*
 * Wraps another ActionListener: it runs that listener first and then returns keyboard focus to the
 * panel's codBareField.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FocusRestoringListener implements ActionListener
{
	private OrderPanel owner;
	private ActionListener listener;

	FocusRestoringListener(OrderPanel owner, ActionListener listener) {
		super();
		this.owner = owner;
		this.listener = listener;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        // An exception thrown here skips the focus request below.
        listener.actionPerformed(event);
        owner.codBareField.requestFocus();
    }
}

/*
 * Reloads the panel's produseCombo each time it gains focus, so its contents are refreshed on
 * every entry; losing focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ProductComboFocusListener implements FocusListener
{
	private BaseOrderPanel owner;
	
	ProductComboFocusListener(BaseOrderPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
    public final void focusLost(final FocusEvent event)
    {
    }
    
    @Override
    public final void focusGained(final FocusEvent event)
    {
        owner.produseCombo.reload();
    }
}

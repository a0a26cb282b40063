/*
 * Colors the owning panel's codBareField by its focus state: cyan while the field holds keyboard
 * focus and red once focus leaves it, so it is visible whether keyboard input goes there.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class BarcodeFocusHighlighter extends FocusAdapter
{
	private OrderPanel owner;
	
	BarcodeFocusHighlighter(OrderPanel owner) {
		super();
		this.owner = owner;
	}

    @Override
    public final void focusLost(final FocusEvent event)
    {
        owner.codBareField.setBackground(Color.RED);
    }
    
    @Override
    public final void focusGained(final FocusEvent event)
    {
        owner.codBareField.setBackground(Color.CYAN);
    }    
}

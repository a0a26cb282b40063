/*
 * Writes the code and character of each key press to standard output and the debug log. It hands
 * each released key's code to the panel's handleKeyCode; typed events are ignored, so key handling
 * happens on release.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyLogListener implements KeyListener
{
	private OrderPanel owner;
	
	KeyLogListener(OrderPanel owner) {
		super();
		this.owner = owner;
	}

    @Override
    public final void keyTyped(final KeyEvent event) {
    }
    
    @Override
    public final void keyPressed(final KeyEvent event)
    {
        System.out.println("keycode " + event.getKeyCode() + " keychar \"" + event.getKeyChar() + "\"");
        AppLog.debug(this, "keycode " + event.getKeyCode() + " keychar \"" + event.getKeyChar() + "\"");
    }
    
    @Override
    public final void keyReleased(final KeyEvent event)
    {
        owner.handleKeyCode(event.getKeyCode());
    }
}

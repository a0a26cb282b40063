package unnamed;

import java.util.Vector;

import ro.atreides.utils.gui.GuiUtils;

/** Asks for a waiter with a button each; selected is the waiter's id, -1 when closed without a choice. */
public class WaiterPicker {
    public int selected = -1;

    public WaiterPicker(Vector waiters) {
        // Every element must be a User. Closing without a choice returns null and leaves -1.
        User waiter = (User) GuiUtils.getItemChooserDialog(waiters, 3, false);
        if (waiter != null) selected = waiter.id;
    }
}

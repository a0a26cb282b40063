package unnamed;

import javax.swing.JFrame;

/**
 * The main window, owner of every dialog; null in the command-line programs.
 */
public final class AppContext {
    /**
     * Public and mutable; GuiUtils reads it on each call, so a dialog opened while it is null has
     * no main-window owner.
     */
    public static JFrame mainFrame;

    private AppContext() {
    }
}

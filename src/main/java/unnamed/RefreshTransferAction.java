package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.atreides.stocks.gui.AddTransferPanel;

/**
 * Clasa pentru OnClickListener la butonul de refresh
 */
public final class RefreshTransferAction implements ActionListener {
    /**
     * @param panel AddTransferPanel modificata
     */
    public RefreshTransferAction(AddTransferPanel panel) {
        this.panel = panel;
    }

    /**
     * @param event eveniment
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // The form is always cleared, and is reloaded only when a transfer is open; with a new
        // transfer, the unsaved input is lost.
        panel.clearForm();

        if (panel.getCurrentTransfer() != null)
        {
            panel.reloadTransfer();
            panel.getRefresher().refresh();
        }
    }

    private AddTransferPanel panel;
}

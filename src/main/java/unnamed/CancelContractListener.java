/*
 * Cancels the contract dialog: it clears the panel's bean so no contract is returned, then tells
 * the dialog callback it is done.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelContractListener implements ActionListener {
    private ContractEditPanel panel;

    CancelContractListener(ContractEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.bean = null;
        panel.dialogInterface.done();
    }
}

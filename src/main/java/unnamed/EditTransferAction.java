package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.atreides.stocks.gui.AddTransferPanel;
import ro.atreides.utils.gui.GuiUtils;

/**
 * Listener pentru modificarea unui transfer
 */
public final class EditTransferAction implements ActionListener {
    /**
     * @param panel AddTransferPanel modificata
     * @param dialogParent parintele pentru mesajele de eroare
     */
    public EditTransferAction(AddTransferPanel panel, JPanel dialogParent) {
        transferPanel = panel;
        this.dialogParent = dialogParent;
    }

    /**
     * Verifica drepturile si porneste modificarea pentru gestiunea destinatie selectata
     *
     * @param event eveniment
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Either edit right is enough.
        if (!transferPanel.hasEditRight() && !transferPanel.hasEditOwnRight())
        {
            GuiUtils.errorDialog(dialogParent, AmountFormat.format(UiMessages.drepturiInsuficienteModificare, new String[0]),
            UiMessages.nuPotContinua);
            return;
        }

        // Editing takes the destination currently selected in the combo.
        Store destStation = (Store) transferPanel.getDestinationCombo().getSelectedItem();
        transferPanel.editWithDestination(destStation);
    }

    private AddTransferPanel transferPanel;
    private JPanel dialogParent;
	
	
}

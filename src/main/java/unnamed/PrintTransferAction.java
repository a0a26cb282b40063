/*
 * Handles the print click for a transfer. The user needs one of three print rights, and the
 * transfer must already be saved, meaning there is a current transfer with a document number. The
 * date and time are read from the panel's fields, then StockLogic prints the item data with the
 * store names, the date and the document number.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;

import ro.atreides.stocks.StockLogic;
import ro.atreides.stocks.gui.AddTransferPanel;
import ro.atreides.utils.gui.GuiUtils;

/**
 * S-a apasat print
 * 
 *
 */
public final class PrintTransferAction implements ActionListener {
    /**
     * @param panel AddTransferPanel modificata
     * @param dialog parinte
     */
    public PrintTransferAction(AddTransferPanel panel, JPanel dialog) {
        transferPanel = panel;
        dialogParent = dialog;
    }

    /**
     * @param event eveniment
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Any one of the three print rights is enough; without them the error is shown on
        // dialogParent.
        if (transferPanel.hasPrintRight() || transferPanel.hasPrintOwnRight() || transferPanel.hasPrintAllRight())
        {
            // An unsaved transfer has no current transfer or no document number, so the user is
            // told to save first.
            if (transferPanel.getCurrentTransfer() != null && transferPanel.getCurrentTransfer().documentNumber != null)
            {
                Date date = DateUtils.readDate(transferPanel.getDialogParent(),
                transferPanel.getDateField(), transferPanel.getTimeField());

                // A null date stops printing, and this method shows no dialog of its own.
                if (date == null)
                    return;

                // Both combos are cast to Store, so their items must be Store objects.
                Store sourceStation = (Store) transferPanel.getSourceCombo().getSelectedItem();
                Store destStation = (Store) transferPanel.getDestinationCombo().getSelectedItem();

                StockLogic engine = transferPanel.getStockLogic();

                Vector products = transferPanel.getItemsModel().data;

                String destName = destStation.name;
                String sourceName = sourceStation.name;

                UserPreferences prefs = UserPreferences.getInstance();
                prefs.put("societate", null);

                // documentNumber was checked for null above, so intValue can unbox it.
                engine.printTransfer(products, destName, sourceName, date,
                transferPanel.getCurrentTransfer().documentNumber
                .intValue(), 2, StoreLabels.headerFor(destStation));
            } else
            {
                GuiUtils.errorDialog(transferPanel.getDialogParent(),
                "Intai salvati, apoi tipariti", UiMessages.nuPotContinua);
            }
	    } else
	    {
	    	GuiUtils.errorDialog(dialogParent, AmountFormat.format(UiMessages.drepturiInsuficienteAdaugare, new String[0]), UiMessages.nuPotContinua);
		}
    }

    private AddTransferPanel transferPanel;
    private JPanel dialogParent;
}

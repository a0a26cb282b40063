package unnamed;

import ro.atreides.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;

import ro.atreides.stocks.StockLogic;
import ro.atreides.stocks.gui.AddTransferPanel;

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
        // Any of the three print rights is enough.
        if (AddTransferPanel.hasPrintRight(transferPanel) || AddTransferPanel.hasPrintOwnRight(transferPanel) || AddTransferPanel.hasPrintAllRight(transferPanel))
        {
            // Only a saved transfer has a print number; an unsaved one is refused.
            if (AddTransferPanel.getCurrentTransfer(transferPanel) != null && AddTransferPanel.getCurrentTransfer(transferPanel).documentNumber != null)
            {
                Date date = DateUtils.readDate(AddTransferPanel.getDialogParent(transferPanel),
                AddTransferPanel.getDateField(transferPanel), AddTransferPanel.getTimeField
                (transferPanel));

                // A null date means readDate rejected the input, so printing stops.
                if (date == null)
                    return;

                Store sourceStation = (Store) AddTransferPanel.getSourceCombo(transferPanel).getSelectedItem();
                Store destStation = (Store) AddTransferPanel.getDestinationCombo(transferPanel).getSelectedItem();

                StockLogic engine = AddTransferPanel.getStockLogic(transferPanel);

                Vector products = AddTransferPanel.getItemsModel(transferPanel).data;

                String destName = destStation.name;
                String sourceName = sourceStation.name;

                UserPreferences prefs = UserPreferences.getInstance();
                // Clears the stored "societate" preference before printing.
                prefs.put("societate", null);

                // Uses the saved print number and the stores selected now in the combos, which may
                // differ from the saved ones.
                engine.printTransfer(products, destName, sourceName, date,
                AddTransferPanel.getCurrentTransfer(transferPanel).documentNumber
                .intValue(), 2, StoreLabels.headerFor(destStation));
            } else
            {
                GuiUtils.errorDialog(AddTransferPanel.getDialogParent(transferPanel),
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

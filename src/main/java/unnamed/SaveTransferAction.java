package unnamed;

import ro.atreides.utils.gui.GuiUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JPanel;

import ro.atreides.stocks.StockLogic;
import ro.atreides.stocks.gui.AddTransferPanel;
import ro.deversoft.utils.noarch.Validators;

/**
 * Onclick al butonului save pt AddTransferPanel
 * Pt inregistrarile noi si pentru cele existente
 * 
 *
 */
public final class SaveTransferAction implements ActionListener {
    public SaveTransferAction(AddTransferPanel panel, JPanel in) {
        transferPanel = panel;
        dialogParent = in;
    }

    /**
     * Salvarea transferului, noua sau nu
     *
     * @param event eveniment
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // A null date means the date and time fields could not be read, and nothing is saved.
        Date date = DateUtils.readDate(AddTransferPanel.getDialogParent(transferPanel),
        AddTransferPanel.getDateField(transferPanel), AddTransferPanel.getTimeField
        (transferPanel));

        if (date == null)
            return;

        Store source = (Store) AddTransferPanel.getSourceCombo(transferPanel).getSelectedItem();

        Store dest = (Store) AddTransferPanel.getDestinationCombo(transferPanel).getSelectedItem();

        // Stores are compared by id; the source and destination must differ.
        if (source.id == dest.id)
        {
            GuiUtils.errorDialog(AddTransferPanel.getDialogParent(transferPanel), "Magaziile trebuie sa fie distincte", UiMessages.nuPotContinua);

            return;
        }

        String type = (String) AddTransferPanel.getTypeCombo(transferPanel).getSelectedItem();

        AddTransferPanel.getStockLogic(transferPanel);

        // Maps the selected type text to a numeric document type.
        int documentType = StockLogic.getDocumentType(type);

        boolean krl = AddTransferPanel.getOptionCheckBox(transferPanel).isSelected();

        if (AddTransferPanel.getCurrentTransfer(transferPanel) == null) //transfer nou
        {
            // A new transfer needs any of the three save rights; an existing one needs an update
            // right.
            if (AddTransferPanel.hasSaveRight(transferPanel) || AddTransferPanel.hasSaveOwnRight(transferPanel) || AddTransferPanel.hasSaveAllRight(transferPanel))
            {
                int nrFisa;

                // With manual numbering, the number comes from the form and must be a valid
                // integer; otherwise the next number is drawn from the register.
                if (AppSettings.instance().manualDocumentNumber)
                {
                    String nrFisaText = AddTransferPanel.getDocumentNumberField(transferPanel).getText();

                    if (!Validators.correctInteger(nrFisaText))
                    {
                        GuiUtils.errorDialog(AppContext.mainFrame, "Nu ati introldus numarul de document", UiMessages.eroare);

                        return;
                    }

                    nrFisa = Integer.valueOf(nrFisaText).intValue();
                } else
                {
                    // The register draws the number before insertTransfer runs.
                    nrFisa = NumberRegister.getInstance()
                                           .nextNumber(RegisterType.BON_TRANSFER_INTERN.key,
                    RegisterType.BON_TRANSFER_INTERN.nume);
                }

                AddTransferPanel.getStockLogic(transferPanel).insertTransfer(source.id,
                dest.id, new Timestamp(date.getTime()),
                AddTransferPanel.getItemsModel(transferPanel).data,
                AddTransferPanel.getObservations(transferPanel),
                AddTransferPanel.getDelegate(transferPanel), documentType, krl,
                nrFisa, Session.current().user);
                // Only the form is cleared after an insert; no reload happens because there is no
                // current transfer to reload.
                AddTransferPanel.clearForm(transferPanel);
            } else
            {
                GuiUtils.errorDialog(dialogParent,
                AmountFormat.format(UiMessages.drepturiInsuficienteAdaugare, new String[0]), UiMessages.nuPotContinua);
            }
        } else
        {
            if (AddTransferPanel.hasUpdateRight(transferPanel) || AddTransferPanel.hasUpdateOwnRight(transferPanel))
            {
                // Keeps the existing document number, so an update never draws a new one.
                AddTransferPanel.getStockLogic(transferPanel).updateTransfer(AddTransferPanel.getCurrentTransfer(transferPanel).id,
                AddTransferPanel.getCurrentTransfer(transferPanel).documentNumber,
                source.id, dest.id, new Timestamp(date.getTime()),
                AddTransferPanel.getItemsModel(transferPanel).data,
                AddTransferPanel.getObservations(transferPanel),
                AddTransferPanel.getDelegate(transferPanel), documentType, krl, dialogParent);

                // Clears the form first, then reloads the saved transfer and refreshes the panel.
                AddTransferPanel.clearForm(transferPanel);
                AddTransferPanel.reloadTransfer(transferPanel);
                AddTransferPanel.getRefresher(transferPanel).refresh();
            } else
            {
                GuiUtils.errorDialog(dialogParent,
                AmountFormat.format(UiMessages.drepturiInsuficienteAdaugare, new String[0]), UiMessages.nuPotContinua);
            }
        }
    }

    private AddTransferPanel transferPanel;
    private JPanel dialogParent;
}

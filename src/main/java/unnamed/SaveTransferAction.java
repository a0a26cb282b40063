/*
 * Saves the transfer form, either as a new transfer or as an update to the loaded one. The date,
 * the two distinct stores, the document type and the checkbox flag are checked and read first,
 * before any rights check. A new transfer needs a save right and gets its number either from the
 * typed field or from the number register. It is inserted with the session user, and the form is
 * cleared. An existing transfer needs an update right. It keeps its id and document number, and is
 * then cleared, reloaded and refreshed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JPanel;

import ro.atreides.stocks.StockLogic;
import ro.atreides.stocks.gui.AddTransferPanel;
import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;

/**
 * Onclick al butonului save pt AddTransferPanel
 * Pt inregistrarile noi si pentru cele existente
 * 
 *
 */
public final class SaveTransferAction implements ActionListener {
    public SaveTransferAction(AddTransferPanel panel, JPanel dialogParent) {
        transferPanel = panel;
        this.dialogParent = dialogParent;
    }

    /**
     * Salvarea transferului, noua sau nu
     *
     * @param event eveniment
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // A null date returns before any store, type or rights check.
        Date date = DateUtils.readDate(transferPanel.getDialogParent(),
        transferPanel.getDateField(), transferPanel.getTimeField());

        if (date == null)
            return;

        Store source = (Store) transferPanel.getSourceCombo().getSelectedItem();

        Store dest = (Store) transferPanel.getDestinationCombo().getSelectedItem();

        // Stores are compared by id, so choosing the same store on both sides is rejected with
        // nothing saved.
        if (source.id == dest.id)
        {
            GuiUtils.errorDialog(transferPanel.getDialogParent(), "Magaziile trebuie sa fie distincte", UiMessages.nuPotContinua);

            return;
        }

        String type = (String) transferPanel.getTypeCombo().getSelectedItem();

        // The type text chosen in the combo is turned into a numeric document type by StockLogic.
        int documentType = StockLogic.getDocumentType(type);

        boolean krl = transferPanel.getOptionCheckBox().isSelected();

        // A null current transfer means the form holds a new transfer.
        if (transferPanel.getCurrentTransfer() == null) //transfer nou
        {
            if (transferPanel.hasSaveRight() || transferPanel.hasSaveOwnRight() || transferPanel.hasSaveAllRight())
            {
                int nrFisa;

                // The setting chooses between a typed number and the register; bad text shows an
                // error on the main frame and saves nothing.
                if (AppSettings.instance().manualDocumentNumber)
                {
                    String nrFisaText = transferPanel.getDocumentNumberField().getText();

                    if (!Validators.correctInteger(nrFisaText))
                    {
                        GuiUtils.errorDialog(AppContext.mainFrame, "Nu ati introldus numarul de document", UiMessages.eroare);

                        return;
                    }

                    // parseInt runs only after correctInteger has accepted the text.
                    nrFisa = Integer.parseInt(nrFisaText);
                } else
                {
                    // A register number is drawn only after all validation and the rights check
                    // have passed.
                    nrFisa = NumberRegister.getInstance()
                                           .nextNumber(RegisterType.BON_TRANSFER_INTERN.key,
                    RegisterType.BON_TRANSFER_INTERN.nume);
                }

                // The rows of the items table model are what get inserted, along with the current
                // session user.
                transferPanel.getStockLogic().insertTransfer(source.id,
                dest.id, new Timestamp(date.getTime()),
                transferPanel.getItemsModel().data,
                transferPanel.getObservations(),
                transferPanel.getDelegate(), documentType, krl,
                nrFisa, Session.current().user);
                // The form is cleared only after insertTransfer returns.
                transferPanel.clearForm();
            } else
            {
                GuiUtils.errorDialog(dialogParent,
                AmountFormat.format(UiMessages.drepturiInsuficienteAdaugare, new String[0]), UiMessages.nuPotContinua);
            }
        } else
        {
            // Update rights differ from save rights, and only two of them are accepted here.
            if (transferPanel.hasUpdateRight() || transferPanel.hasUpdateOwnRight())
            {
                transferPanel.getStockLogic().updateTransfer(transferPanel.getCurrentTransfer().id,
                transferPanel.getCurrentTransfer().documentNumber,
                source.id, dest.id, new Timestamp(date.getTime()),
                transferPanel.getItemsModel().data,
                transferPanel.getObservations(),
                transferPanel.getDelegate(), documentType, krl, dialogParent);

                // Clear, reload, then refresh: the same order that RefreshTransferAction uses.
                transferPanel.clearForm();
                transferPanel.reloadTransfer();
                transferPanel.getRefresher().refresh();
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

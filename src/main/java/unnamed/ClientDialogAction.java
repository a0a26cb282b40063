/*
 * Handles client choice for an order. It refreshes the order, lets the user pick a client in
 * ClientSelectDialog or add a new one, and assigns the result with the dialog's options. For a
 * picked client it then lists any promotions the client could get for the current total.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.atreides.clienti.ClientPersJuridica;
import ro.atreides.utils.Client;
import ro.atreides.utils.gui.GuiUtils;

final class ClientDialogAction implements ActionListener
{
    private BaseOrderPanel owner;
    private ClientPanelProvider panelFactory;
    private JPanel panel;

    ClientDialogAction(BaseOrderPanel orderPanel, ClientPanelProvider panelFactory, JPanel panel) {
		this.owner = orderPanel;
		this.panelFactory = panelFactory;
		this.panel = panel;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        owner.refreshOrder();
        final ClientSelectDialog clientSelectDialog = new ClientSelectDialog(AppContext.mainFrame);
        // A value of -1 counts as no pick; the add branch below can replace it with the new
        // client's id.
        int clientId = clientSelectDialog.panel.selected;
        final Client selectedClient = clientSelectDialog.panel.selectedClient;
        if (clientId != -1)
        {
            if (clientSelectDialog.panel.mustEdit || owner.config.editClientOnSelect)
            {
                new ClientEditDialog(
                        AppContext.mainFrame, ServiceLocator.instance(), 
                        selectedClient, 
                        selectedClient instanceof ClientPersJuridica, this.panelFactory);
            }
        }
        else if (clientSelectDialog.panel.mustAdd)
        {
            final boolean fizic = GuiUtils.confirmDialog(panel, 
                    UiMessages.adaugamPersFizica, UiMessages.persFizicaJuridica);
            // The boolean matches the edit case above, where it is true for a ClientPersJuridica,
            // so answering yes to the fizic question passes false; clientId becomes whatever id
            // the dialog reports.
            clientId = new ClientEditDialog(AppContext.mainFrame, 
                    ServiceLocator.instance(), 
                    null, !fizic, this.panelFactory).clientId;
        }
        // assignClient runs on every path, including when clientId is still -1, together with the
        // options read from the dialog.
        owner.logic.assignClient(owner.order, clientId, clientSelectDialog.getOptions());
        owner.updateButtons();
        if (clientId != -1)
        {
            final double total = owner.logic.getTotalAmount(owner.order, -1);
            final Vector promotions;
            if ((promotions = owner.logic.getPossiblePromotions(clientId, total)).size() > 0)
            {
                final String promoDetails = AmountFormat.format(UiMessages.premiiPosibile, "", promotions);
                GuiUtils.okDialog(panel, promoDetails, UiMessages.premiiPosibile);
            }
        }
    }
}

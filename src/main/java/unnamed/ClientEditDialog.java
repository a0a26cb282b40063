/*
 * A modal client form: the constructor returns only after the dialog is closed, and clientId then
 * holds the result.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.atreides.clienti.gui.ClientAddEditPanel;
import ro.atreides.utils.Client;
import ro.atreides.utils.gui.GuiUtils;

/** Edits a client, or adds one, in the form of its kind. Modal: clientId is the client saved, -1 when cancelled. */
public class ClientEditDialog extends JDialog {
    public int clientId = -1;

    public ClientEditDialog(Frame owner, ServiceLocator clients, Client client, boolean juridica, ClientPanelProvider forms) {
        super(owner, client == null ? "Client nou" : "Client " + client, true);
        // juridica picks the form kind, and an existing client is loaded into it.
        ClientAddEditPanel form = juridica ? forms.createJuridicaPanel() : forms.createFizicaPanel();
        if (client != null) form.setClient(client);
        JButton save = new JButton(UiMessages.salveaza);
        save.addActionListener(e -> {
            // 0 asks the form to save a new client; otherwise the client's own id is passed.
            int id = form.save(client == null ? 0 : client.getId());
            // An id of zero or less counts as a failed save. The dialog then stays open and the
            // user is asked to fill in the name.
            if (id <= 0) {
                GuiUtils.errorDialog(this, "Completati numele", UiMessages.nuPotContinua);
                return;
            }
            clientId = id;
            dispose();
        });
        JButton cancel = new JButton(UiMessages.renunta);
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(save);
        buttons.add(cancel);
        add(form, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}

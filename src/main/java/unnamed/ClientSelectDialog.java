/*
 * A modal dialog whose constructor blocks until it is closed; the caller then reads the choice
 * from panel. find fills the list from the search text in one of two ways, by loyalty card or by
 * name, and runs once before the dialog shows. The buttons record a choice, an edit or an add,
 * then close the dialog. Cancel leaves selected at -1 and both flags false.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import ro.atreides.utils.Client;

/** Finds a client by name or by loyalty card and chooses, edits or adds one. Modal. */
public class ClientSelectDialog extends JDialog {
    public final SelectionPanel panel = new SelectionPanel();
    private final ModeMapping modes = new PromotionModeMapper();
    /**
     * The index order matters: find and getOptions treat index 1 as a card search.
     */
    private final JComboBox<String> mode = new JComboBox<>(new String[] {"Nume", "Card"});

    /** What the user chose: the client (selected = its id, -1 = none), or to edit it, or to add one. */
    public static class SelectionPanel extends JPanel {
        public int selected = -1;
        public Client selectedClient;
        public boolean mustEdit;
        public boolean mustAdd;
    }

    public ClientSelectDialog(Frame owner) {
        super(owner, "Alegeti clientul", true);
        JTextField search = new JTextField(20);
        Vector<Client> found = new Vector<>();
        JList<Client> list = new JList<>(found);
        Runnable find = () -> {
            found.clear();
            String text = search.getText().trim();
            // Card search: each loyalty entry found is resolved to its Client through the entity
            // cache.
            if (mode.getSelectedIndex() == 1) {
                for (Object entry : ClientCatalog.instance().findClients(text)) {
                    found.add((Client) EntityCache.getInstance().get(EntityType.CLIENT, ((ClientEntry) entry).idClient));
                }
            } else {
                for (Object client : ServiceLocator.instance().getAllClients()) {
                    // Name search: a case-insensitive substring of the client's text. Empty text
                    // matches every client, so the first run lists them all.
                    if (client.toString().toLowerCase().contains(text.toLowerCase())) found.add((Client) client);
                }
            }
            list.setListData(found);
        };
        search.addActionListener(e -> find.run());
        JPanel top = new JPanel();
        top.add(mode);
        top.add(search);
        top.add(button("Cauta", find));
        panel.setLayout(new BorderLayout());
        panel.add(top, BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(button("Alege", () -> choose(list.getSelectedValue(), false)));
        buttons.add(button("Modifica", () -> choose(list.getSelectedValue(), true)));
        buttons.add(button(UiMessages.adauga, () -> {
            panel.mustAdd = true;
            dispose();
        }));
        buttons.add(button(UiMessages.renunta, this::dispose));
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        // Filling the list before the dialog shows gives the user the whole list at the start.
        find.run();
        setSize(500, 400);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void choose(Client client, boolean edit) {
        // With nothing selected in the list, the button does nothing and the dialog stays open.
        if (client == null) return;
        panel.selected = client.getId();
        panel.selectedClient = client;
        panel.mustEdit = edit;
        dispose();
    }

    private static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }

    /** How the client's promotion applies, from how it was found. */
    public Object getOptions() {
        // The result follows the search mode selected now, not the mode of the last search run.
        return modes.map(mode.getSelectedIndex());
    }
}

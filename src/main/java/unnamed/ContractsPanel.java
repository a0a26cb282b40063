/*
 * Shows the contracts in a table, one row per contract with its current billable line, and runs
 * the contract actions from the buttons of the top panel. reload builds a filter from the status
 * check boxes and the client combo, fetches the contracts from ContractService and stores the same
 * Vector both in contracts and in the table model. As a result, a selected row number indexes
 * contracts directly. Every action calls ContractService and then reload, so the table shows what
 * the service now holds. reload reads statuses and clientBox, so createTopPanel must have built
 * them first.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ro.atreides.contracte.Contract;
import ro.atreides.contracte.ContractStatus;
import ro.atreides.utils.Client;
import ro.atreides.utils.gui.GuiUtils;
import ro.atreides.utils.gui.table.AbstractListPanel;

/** The contracts: a list by status and client, one row per billable item, and what is done to them. */
public final class ContractsPanel extends AbstractListPanel {
    /**
     * A LinkedHashMap, so statuses are read back in the enum order in which their boxes were
     * added.
     */
    private final Map<ContractStatus, JCheckBox> statuses = new LinkedHashMap<>();
    private ItemComboBox clientBox;
    /**
     * After reload, the same object as the table model's data; row numbers of the table index it.
     */
    private Vector contracts = new Vector();

    public ContractsPanel() {
        initPanel();
    }

    @Override
    public ItemsTableModel createTableModel() {
        // The widths array is parallel to the names: ten columns, ten widths.
        return new ItemsTableModel(new String[] {"Numar", "Client", "Tip", "Start", "Stop", "Status", "Produs", "Cant", "Pret VAL",
                "Ultima perioada facturata"}, new int[] {110, 160, 120, 80, 80, 80, 140, 60, 90, 160}, new ColumnValueProvider() {
                    public void setValueAt(Object value, int row, int col, Vector data) {
                    }

                    public boolean isCellEditable(int row, int col) {
                        return false;
                    }

                    // Columns 0 to 8 are mapped one by one and every higher index shows the last
                    // invoiced period. A contract with no stop date shows "". The quantity shows
                    // "" when null. The price is shown only when the line has a currency: the
                    // formatted amount, a space, then the currency.
                    public Object getValueAt(int row, int col, Vector data) {
                        Contract c = (Contract) data.get(row);
                        BillableItem line = c.getCurrentLine();
                        switch (col) {
                            case 0: return c.getNumarContract();
                            case 1: return c.getClient();
                            case 2: return c.getTipContract();
                            case 3: return DateFormats.contractDateFormat.format(c.getStart());
                            case 4: return c.getStop() == null ? "" : DateFormats.contractDateFormat.format(c.getStop());
                            case 5: return c.getStatus();
                            case 6: return line.product;
                            case 7: return line.quantity == null ? "" : AmountFormat.formatQuantity(line.quantity);
                            case 8: return line.currency == null ? "" : AmountFormat.formatAmount(line.price) + " " + line.currency;
                            default: return c.getLastInvoicedPeriod();
                        }
                    }
                });
    }

    @Override
    public JPanel createTopPanel() {
        JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (ContractStatus status : ContractStatus.values()) {
            // Every status starts checked except CANCELED, so cancelled contracts are hidden until
            // that box is ticked.
            JCheckBox box = new JCheckBox(status.toString(), status != ContractStatus.CANCELED);
            statuses.put(status, box);
            filters.add(box);
        }
        clientBox = new ItemComboBox(new ItemComboModel(ServiceLocator.instance().getAllClients()), true);
        filters.add(clientBox);
        filters.add(button("Cauta", this::reload));
        JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
        actions.add(button("Contract nou", () -> edit(null)));
        actions.add(button("Reinnoieste / Modifica", () -> edit(selected())));
        // Short-circuiting: the service is called only on a selected, confirmed contract, and the
        // error shows only when it returns false; the list is reloaded in every case.
        actions.add(button("Anuleaza", () -> {
            Contract c = selected();
            if (c != null && GuiUtils.confirmDialog(this, "Anulati contractul " + c.getNumarContract() + "?", UiMessages.confirmare)
                    && !ContractService.getInstance().cancelContract(c)) {
                GuiUtils.errorDialog(this, "Contractul nu a fost anulat", UiMessages.nuPotContinua);
            }
            reload();
        }));
        actions.add(button("Suspenda", () -> {
            if (selected() != null) ContractService.getInstance().suspendContract(selected());
            reload();
        }));
        actions.add(button("Activeaza", () -> {
            if (selected() != null) ContractService.getInstance().markWarm(selected());
            reload();
        }));
        actions.add(button("Factureaza", () -> {
            Map<Integer, Contract> chosen = new LinkedHashMap<>();
            // Keyed by id, so a contract selected twice is invoiced once; the LinkedHashMap keeps
            // the selection order.
            for (int row : table.getSelectedRows()) chosen.put(((Contract) contracts.get(row)).getId(), (Contract) contracts.get(row));
            // An empty selection invoices nothing, but the list is still reloaded.
            if (!chosen.isEmpty()) ContractService.getInstance().invoiceContracts(this, Session.current().user, chosen);
            reload();
        }));
        JPanel top = new JPanel(new GridLayout(2, 1));
        top.add(filters);
        top.add(actions);
        return top;
    }

    @Override
    public Vector getItems() {
        return contracts;
    }

    @Override
    public void initPanel() {
        initTable(false);
        reload();
    }

    /** Searches the contracts with the chosen statuses and client. */
    void reload() {
        Hashtable filters = new Hashtable();
        Vector<ContractStatus> chosen = new Vector<>();
        statuses.forEach((status, box) -> {
            if (box.isSelected()) chosen.add(status);
        });
        filters.put(FilterKeys.CONTRACT_STATUS, chosen);
        if (GuiUtils.anythingButAllSelected(clientBox)) {
            Vector<Integer> clients = new Vector<>();
            clients.add(((Client) clientBox.getSelectedItem()).getId());
            filters.put("SelectedClients", clients);
        }
        contracts = ContractService.getInstance().findContracts(filters);
        tm.data = contracts;
        refresh();
    }

    private Contract selected() {
        int row = table.getSelectedRow();
        // getSelectedRow gives -1 with no selection, so actions receive null and check for it.
        return row < 0 ? null : (Contract) contracts.get(row);
    }

    /** The contract form in a modal dialog; what it saves becomes a new contract replacing old. */
    private void edit(Contract old) {
        ContractEditPanel panel = new ContractEditPanel(old, ContractService.getNewContractFlowPath());
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), old == null ? "Contract nou" : "Contract " + old.getNumarContract(),
                JDialog.ModalityType.APPLICATION_MODAL);
        // Lets the form close its own dialog, which releases the blocked setVisible.
        panel.dialogInterface = dialog::dispose;
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (panel.bean != null && !ContractService.getInstance().renewContract(old, panel.bean, Session.current().user)) {
            GuiUtils.errorDialog(this, "Contractul nu a fost salvat", UiMessages.nuPotContinua);
        }
        reload();
    }

    private static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }
}

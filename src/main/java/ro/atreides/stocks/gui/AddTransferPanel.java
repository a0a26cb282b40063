/*
 * Builds the form for entering an internal stock transfer or changing a saved one. The header
 * fields (company, source and destination store, type, KRL flag, date, time, number, notes and
 * delegate) sit above a table of item lines. Adding a product checks the product and quantity, may
 * ask for a lot through a modal picker, and appends a line that StockLogic builds for the selected
 * source store. The save, print, edit and reload buttons pass this panel to separate action
 * classes, which work on it through its getters and right checks. currentTransfer holds the saved
 * transfer opened for change: editWithDestination sets it, reloadTransfer replaces it with a fresh
 * copy, and clearForm leaves it as it is.
 */
package ro.atreides.stocks.gui;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mseries.ui.MDateEntryField;
import net.miginfocom.swing.MigLayout;
import ro.atreides.nomenclatura.Product;
import ro.atreides.stocks.StockLogic;
import ro.atreides.stocks.StockTransfer;
import ro.atreides.stocks.StockTransferItem;
import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;
import unnamed.AmountFormat;
import unnamed.AppSettings;
import unnamed.ItemComboBox;
import unnamed.DateFormats;
import unnamed.EditTransferAction;
import unnamed.User;
import unnamed.ItemComboModel;
import unnamed.ItemsTableModel;
import unnamed.LotSelectionPanel;
import unnamed.PrintTransferAction;
import unnamed.ProductCatalog;
import unnamed.QueryRunner;
import unnamed.Refreshable;
import unnamed.RefreshTransferAction;
import unnamed.SaveTransferAction;
import unnamed.Session;
import unnamed.StockStatusCellRenderer;
import unnamed.StockTransferTableModel;
import unnamed.Store;
import unnamed.TransferPanelRefresher;
import unnamed.UiMessages;

/** An internal transfer between two stores: a new one, or a saved one opened for change. */
public final class AddTransferPanel extends JPanel {
    private final StockLogic stockLogic = StockLogic.getInstance();
    /**
     * Taken once, when the panel is built; every right check below asks this user.
     */
    private final User user = Session.current().user;
    private final JComboBox companyCombo = new JComboBox();
    private final JComboBox sourceCombo;
    private final JComboBox destinationCombo;
    private final JComboBox typeCombo = new JComboBox(StockLogic.DOCUMENT_TYPES);
    private final JCheckBox optionCheckBox = new JCheckBox("KRL");
    private final MDateEntryField dateField = new MDateEntryField(DateFormats.dateEntryFormat);
    private final JTextField timeField = new JTextField(5);
    private final JTextField documentNumberField = new JTextField(8);
    private final JTextField observations = new JTextField(25);
    private final JTextField delegate = new JTextField(15);
    private final ItemComboBox productCombo = new ItemComboBox(new ItemComboModel(ProductCatalog.getInstance().getProducts()), true);
    private final JTextField quantity = new JTextField("1", 6);
    /**
     * Six columns whose values StockTransferTableModel supplies from the rows in itemsModel.data.
     */
    private final ItemsTableModel itemsModel = new ItemsTableModel(new String[] {"Produs", "Stoc (minim)", "Pret intrare", "Incasare",
            "Cost", "Adaos"}, AmountFormat.columnWidths(6), new StockTransferTableModel());
    private final Refreshable refresher = new TransferPanelRefresher(this);
    private StockTransfer currentTransfer;

    public AddTransferPanel() {
        super(new MigLayout("", "[][grow][][grow][][grow]"));
        Vector<Store> stores = stockLogic.getStores();
        // Both store combos are built on the same stores vector, so they offer the same stores.
        sourceCombo = new JComboBox(stores);
        destinationCombo = new JComboBox(stores);
        // The document number can be typed only when the settings allow manual numbering;
        // otherwise the field stays disabled.
        documentNumberField.setEnabled(AppSettings.instance().manualDocumentNumber);
        add(new JLabel("Societate"));
        add(companyCombo, "span, growx, wrap");
        add(new JLabel("Din gestiunea"));
        add(sourceCombo, "growx");
        add(new JLabel("In gestiunea"));
        add(destinationCombo, "growx");
        add(new JLabel("Tip"));
        add(typeCombo, "split 2");
        add(optionCheckBox, "wrap");
        add(new JLabel("Data"));
        add(dateField);
        add(new JLabel("Ora"));
        add(timeField);
        add(new JLabel("Nr. document"));
        add(documentNumberField, "wrap");
        add(new JLabel("Observatii"));
        add(observations, "span 3, growx");
        add(new JLabel("Delegat"));
        add(delegate, "growx, wrap");
        add(new JLabel(UiMessages.produs));
        add(productCombo, "span 3, growx");
        add(new JLabel(UiMessages.cantitate));
        add(quantity, "split 2");
        // A null action makes button wire this button to addProduct.
        add(button(UiMessages.adauga, null), "wrap");
        JTable table = new JTable(itemsModel);
        table.setDefaultRenderer(Object.class, new StockStatusCellRenderer(itemsModel));
        add(new JScrollPane(table), "span, grow, push, wrap");
        add(button("Salveaza", new SaveTransferAction(this, this)), "span, split 4");
        add(button("Tipareste", new PrintTransferAction(this, this)));
        add(button("Modifica", new EditTransferAction(this, this)));
        add(button("Reincarca", new RefreshTransferAction(this)));
        // Refreshes the panel first, then clearForm sets the date and time to now and empties the
        // fields and lines.
        refresher.refresh();
        clearForm();
    }

    private JButton button(String text, ActionListener action) {
        JButton button = new JButton(text);
        // With no action given, the button adds the chosen product.
        button.addActionListener(action != null ? action : e -> addProduct());
        return button;
    }

    /** Adds the chosen product; for one kept in lots the user first picks the stock card (lot and store). */
    private void addProduct() {
        // Needs a real product, not the "all" entry, and a quantity that passes the number check;
        // otherwise an error dialog appears and nothing is added.
        if (!GuiUtils.anythingButAllSelected(productCombo) || !Validators.correctDouble(quantity.getText())) {
            GuiUtils.errorDialog(this, "Alegeti produsul si cantitatea", UiMessages.nuPotContinua);
            return;
        }
        Product product = (Product) productCombo.getSelectedItem();
        Integer lotId = null;
        Vector cards = stockLogic.getStockCards(product.getId());
        // If any stock card of the product has a lot, the user must choose a card; if none has a
        // lot, no dialog opens and lotId stays null.
        if (cards.stream().anyMatch(c -> ((unnamed.StockCardEntry) c).lot != null)) {
            // Application-modal, so setVisible below blocks until the picker closes and
            // lots.chosen can be read.
            JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), "Alege lotul", JDialog.ModalityType.APPLICATION_MODAL);
            LotSelectionPanel lots = new LotSelectionPanel(stockLogic.getStores(), cards,
                    QueryRunner.first("select um from produse where id = ?", rs -> rs.getString(1), product.getId()));
            lots.parent = dialog;
            dialog.add(lots);
            dialog.pack();
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            // Closing the picker without a choice adds nothing.
            if (lots.chosen == null) return;
            lotId = lots.chosen.lot == null ? null : lots.chosen.lot.getId();
            // JComboBox selects the list entry that equals this store built from the card's store
            // id; if no entry equals it, the source selection stays as it was.
            sourceCombo.setSelectedItem(new Store(lots.chosen.card.storeId, "", 0));
        }
        // The line is built for whatever store is now selected as the source, which can be the one
        // just set from the chosen card.
        itemsModel.data.add(stockLogic.newTransferItem(product.getId(), ((Store) sourceCombo.getSelectedItem()).id, lotId,
                Double.parseDouble(quantity.getText().trim())));
        itemsModel.fireTableDataChanged();
    }

    public JComboBox getCompanyCombo() {
        return companyCombo;
    }

    public StockLogic getStockLogic() {
        return stockLogic;
    }

    /** Empties the form for a new entry; the open transfer stays open. */
    public void clearForm() {
        // One Date feeds both the date and time fields, so the two always agree.
        Date now = new Date();
        dateField.setValue(now);
        timeField.setText(new SimpleDateFormat("HH:mm").format(now));
        observations.setText("");
        delegate.setText("");
        documentNumberField.setText("");
        itemsModel.data.clear();
        itemsModel.fireTableDataChanged();
    }

    public StockTransfer getCurrentTransfer() {
        return currentTransfer;
    }

    /** Reads the open transfer again from the database and shows it. */
    public void reloadTransfer() {
        // Needs an open transfer: with currentTransfer null, reading its id throws a
        // NullPointerException.
        StockTransfer t = stockLogic.getTransfer(currentTransfer.id);
        currentTransfer = t;
        sourceCombo.setSelectedItem(new Store(t.sourceId, "", 0));
        destinationCombo.setSelectedItem(new Store(t.destinationId, "", 0));
        // Document types are numbered from 1, so type 1 selects the first combo entry.
        typeCombo.setSelectedIndex(t.documentType - 1);
        optionCheckBox.setSelected(t.krl);
        dateField.setValue(t.date);
        timeField.setText(new SimpleDateFormat("HH:mm").format(t.date));
        documentNumberField.setText(String.valueOf(t.documentNumber));
        observations.setText(t.observations);
        delegate.setText(t.delegate);
        // The table lines are replaced by the reloaded transfer's items, not added to what was
        // already shown.
        itemsModel.data.clear();
        itemsModel.data.addAll(t.items);
        itemsModel.fireTableDataChanged();
    }

    public Refreshable getRefresher() {
        return refresher;
    }

    /**
     * Each has...Right method asks the user for one named right. Only the print-own and update-own
     * checks also require the open transfer to belong to this user.
     */
    public boolean hasEditRight() {
        return user.hasRight("transfer_edit");
    }

    public boolean hasEditOwnRight() {
        return user.hasRight("transfer_edit_own");
    }

    public boolean hasPrintRight() {
        return user.hasRight("transfer_print");
    }

    public boolean hasPrintOwnRight() {
        // False while no transfer is open, even if the user holds the right.
        return user.hasRight("transfer_print_own") && currentTransfer != null && currentTransfer.userId == user.id;
    }

    public boolean hasPrintAllRight() {
        return user.hasRight("transfer_print_all");
    }

    public boolean hasSaveRight() {
        return user.hasRight("transfer_save");
    }

    public boolean hasSaveOwnRight() {
        return user.hasRight("transfer_save_own");
    }

    public boolean hasSaveAllRight() {
        return user.hasRight("transfer_save_all");
    }

    public boolean hasUpdateRight() {
        return user.hasRight("transfer_update");
    }

    public boolean hasUpdateOwnRight() {
        // Reads currentTransfer without a null check, so it needs an open transfer.
        return user.hasRight("transfer_update_own") && currentTransfer.userId == user.id;
    }

    public JComboBox getDestinationCombo() {
        return destinationCombo;
    }

    public JComboBox getSourceCombo() {
        return sourceCombo;
    }

    public JComboBox getTypeCombo() {
        return typeCombo;
    }

    public JCheckBox getOptionCheckBox() {
        return optionCheckBox;
    }

    public MDateEntryField getDateField() {
        return dateField;
    }

    public JTextField getTimeField() {
        return timeField;
    }

    public Component getDialogParent() {
        return this;
    }

    public ItemsTableModel getItemsModel() {
        return itemsModel;
    }

    public String getObservations() {
        return observations.getText();
    }

    public String getDelegate() {
        return delegate.getText();
    }

    public JTextField getDocumentNumberField() {
        return documentNumberField;
    }

    /** Lets the user pick a saved transfer to the store (only the user's own with the own right) and opens it. */
    public void editWithDestination(Store store) {
        // With the edit right the list covers every user's transfers (null filter); without it,
        // only this user's.
        Integer onlyUser = hasEditRight() ? null : user.id;
        Object[] transfers = stockLogic.getTransfers(store.id, onlyUser).toArray();
        // No matching transfers: the user gets an error and the open transfer does not change.
        if (transfers.length == 0) {
            GuiUtils.errorDialog(this, "Nu exista transferuri in gestiunea " + store, UiMessages.nuPotContinua);
            return;
        }
        // The first transfer is preselected; each entry is shown with its toString label.
        Object chosen = JOptionPane.showInputDialog(this, "Alegeti transferul", "Modifica", JOptionPane.QUESTION_MESSAGE, null, transfers, transfers[0]);
        // Cancelling the dialog returns null and leaves the open transfer unchanged.
        if (chosen == null) return;
        currentTransfer = (StockTransfer) chosen;
        // The chosen list entry is replaced by a full copy read again from the database before the
        // panel refreshes.
        reloadTransfer();
        refresher.refresh();
    }
}

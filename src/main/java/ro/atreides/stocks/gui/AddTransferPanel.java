package ro.atreides.stocks.gui;

import ro.atreides.utils.gui.GuiUtils;

import java.awt.Component;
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
    private final ItemsTableModel itemsModel = new ItemsTableModel(new String[] {"Produs", "Stoc (minim)", "Pret intrare", "Incasare",
            "Cost", "Adaos"}, AmountFormat.columnWidths(6), new StockTransferTableModel());
    private final Refreshable refresher = new TransferPanelRefresher(this);
    private StockTransfer currentTransfer;

    public AddTransferPanel() {
        super(new MigLayout("", "[][grow][][grow][][grow]"));
        Vector<Store> stores = stockLogic.getStores();
        sourceCombo = new JComboBox(stores);
        destinationCombo = new JComboBox(stores);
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
        add(button(UiMessages.adauga, null), "wrap");
        JTable table = new JTable(itemsModel);
        table.setDefaultRenderer(Object.class, new StockStatusCellRenderer(itemsModel));
        add(new JScrollPane(table), "span, grow, push, wrap");
        add(button("Salveaza", new SaveTransferAction(this, this)), "span, split 4");
        add(button("Tipareste", new PrintTransferAction(this, this)));
        add(button("Modifica", new EditTransferAction(this, this)));
        add(button("Reincarca", new RefreshTransferAction(this)));
        refresher.refresh();
        clearForm(this);
    }

    private JButton button(String text, java.awt.event.ActionListener action) {
        JButton button = new JButton(text);
        button.addActionListener(action != null ? action : e -> addProduct());
        return button;
    }

    /** Adds the chosen product; for one kept in lots the user first picks the stock card (lot and store). */
    private void addProduct() {
        if (!GuiUtils.anythingButAllSelected(productCombo) || !Validators.correctDouble(quantity.getText())) {
            GuiUtils.errorDialog(this, "Alegeti produsul si cantitatea", UiMessages.nuPotContinua);
            return;
        }
        Product product = (Product) productCombo.getSelectedItem();
        Integer lotId = null;
        Vector cards = stockLogic.getStockCards(product.getId());
        if (cards.stream().anyMatch(c -> ((unnamed.StockCardEntry) c).lot != null)) {
            JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), "Alege lotul", JDialog.ModalityType.APPLICATION_MODAL);
            LotSelectionPanel lots = new LotSelectionPanel(stockLogic.getStores(), cards,
                    QueryRunner.first("select um from produse where id = ?", rs -> rs.getString(1), product.getId()));
            lots.parent = dialog;
            dialog.add(lots);
            dialog.pack();
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            if (lots.chosen == null) return;
            lotId = lots.chosen.lot == null ? null : lots.chosen.lot.getId();
            sourceCombo.setSelectedItem(new Store(lots.chosen.card.storeId, "", 0));
        }
        itemsModel.data.add(stockLogic.newTransferItem(product.getId(), ((Store) sourceCombo.getSelectedItem()).id, lotId,
                Double.parseDouble(quantity.getText().trim())));
        itemsModel.fireTableDataChanged();
    }

    public static JComboBox getCompanyCombo(AddTransferPanel p) {
        return p.companyCombo;
    }

    public static StockLogic getStockLogic(AddTransferPanel p) {
        return p.stockLogic;
    }

    /** Empties the form for a new entry; the open transfer stays open. */
    public static void clearForm(AddTransferPanel p) {
        Date now = new Date();
        p.dateField.setValue(now);
        p.timeField.setText(new SimpleDateFormat("HH:mm").format(now));
        p.observations.setText("");
        p.delegate.setText("");
        p.documentNumberField.setText("");
        p.itemsModel.data.clear();
        p.itemsModel.fireTableDataChanged();
    }

    public static StockTransfer getCurrentTransfer(AddTransferPanel p) {
        return p.currentTransfer;
    }

    /** Reads the open transfer again from the database and shows it. */
    public static void reloadTransfer(AddTransferPanel p) {
        StockTransfer t = p.stockLogic.getTransfer(p.currentTransfer.id);
        p.currentTransfer = t;
        p.sourceCombo.setSelectedItem(new Store(t.sourceId, "", 0));
        p.destinationCombo.setSelectedItem(new Store(t.destinationId, "", 0));
        p.typeCombo.setSelectedIndex(t.documentType - 1);
        p.optionCheckBox.setSelected(t.krl);
        p.dateField.setValue(t.date);
        p.timeField.setText(new SimpleDateFormat("HH:mm").format(t.date));
        p.documentNumberField.setText(String.valueOf(t.documentNumber));
        p.observations.setText(t.observations);
        p.delegate.setText(t.delegate);
        p.itemsModel.data.clear();
        p.itemsModel.data.addAll(t.items);
        p.itemsModel.fireTableDataChanged();
    }

    public static Refreshable getRefresher(AddTransferPanel p) {
        return p.refresher;
    }

    public static boolean hasEditRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_edit");
    }

    public static boolean hasEditOwnRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_edit_own");
    }

    public static boolean hasPrintRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_print");
    }

    public static boolean hasPrintOwnRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_print_own") && p.currentTransfer != null && p.currentTransfer.userId == p.user.id;
    }

    public static boolean hasPrintAllRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_print_all");
    }

    public static boolean hasSaveRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_save");
    }

    public static boolean hasSaveOwnRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_save_own");
    }

    public static boolean hasSaveAllRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_save_all");
    }

    public static boolean hasUpdateRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_update");
    }

    public static boolean hasUpdateOwnRight(AddTransferPanel p) {
        return p.user.hasRight("transfer_update_own") && p.currentTransfer.userId == p.user.id;
    }

    public static JComboBox getDestinationCombo(AddTransferPanel p) {
        return p.destinationCombo;
    }

    public static JComboBox getSourceCombo(AddTransferPanel p) {
        return p.sourceCombo;
    }

    public static JComboBox getTypeCombo(AddTransferPanel p) {
        return p.typeCombo;
    }

    public static JCheckBox getOptionCheckBox(AddTransferPanel p) {
        return p.optionCheckBox;
    }

    public static MDateEntryField getDateField(AddTransferPanel p) {
        return p.dateField;
    }

    public static JTextField getTimeField(AddTransferPanel p) {
        return p.timeField;
    }

    public static Component getDialogParent(AddTransferPanel p) {
        return p;
    }

    public static ItemsTableModel getItemsModel(AddTransferPanel p) {
        return p.itemsModel;
    }

    public static String getObservations(AddTransferPanel p) {
        return p.observations.getText();
    }

    public static String getDelegate(AddTransferPanel p) {
        return p.delegate.getText();
    }

    public static JTextField getDocumentNumberField(AddTransferPanel p) {
        return p.documentNumberField;
    }

    /** Lets the user pick a saved transfer to the store (only the user's own with the own right) and opens it. */
    public static void editWithDestination(AddTransferPanel p, Store store) {
        Integer onlyUser = hasEditRight(p) ? null : p.user.id;
        Object[] transfers = p.stockLogic.getTransfers(store.id, onlyUser).toArray();
        if (transfers.length == 0) {
            GuiUtils.errorDialog(p, "Nu exista transferuri in gestiunea " + store, UiMessages.nuPotContinua);
            return;
        }
        Object chosen = JOptionPane.showInputDialog(p, "Alegeti transferul", "Modifica", JOptionPane.QUESTION_MESSAGE, null, transfers, transfers[0]);
        if (chosen == null) return;
        p.currentTransfer = (StockTransfer) chosen;
        reloadTransfer(p);
        p.refresher.refresh();
    }
}

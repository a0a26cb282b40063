/*
 * Builds the form for creating or editing a contract: client, template, contract type, dates,
 * renewal days, second-line format and status. Below those fields come an entry row for adding
 * billable items and a table listing them. The item Vector is shared by the table, the add
 * button's listener and the save listener, so every added item appears in the table and in the
 * saved contract. Save and cancel listeners set bean, to a filled Contract or to null, and then
 * call dialogInterface.done(), so callers read bean after done.
 */
package unnamed;

import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import net.miginfocom.swing.MigLayout;

import ro.atreides.contracte.Contract;
import ro.atreides.contracte.ContractStatus;
import ro.atreides.contracte.TipContract;
import ro.atreides.utils.gui.GuiUtils;
import ro.atreides.utils.gui.table.AbstractListPanel;

public final class ContractEditPanel extends JPanel {
    /**
     * Dialog result: null after cancel or a failed save, a new Contract after a successful save.
     */
    public Contract bean;
    /**
     * Not assigned in this class; the save and cancel listeners call done() on it, so it must be
     * set before either button is pressed.
     */
    public DialogCallback dialogInterface;
    /**
     * Package-visible so the focus, add and fill helpers, which receive this panel, can read and
     * set the entry fields.
     */
    JTextField productsQuantity;
    JTextField productsPrice;
    private JTextField availableQuantity;
    JTextField noteText;
    JComboBox valute;
    ItemComboBox produseCombo;
    AbstractListPanel billableItemsTable;

    public ContractEditPanel(Contract existing, String tag) {
        setLayout(new MigLayout("", "fill", ""));
        add(new JLabel("Client:"));
        ItemComboModel clientModel = new ItemComboModel(ServiceLocator.instance().getAllClients());
        final ItemComboBox clientBox = new ItemComboBox(clientModel, true);
        // The prototype string only fixes the combo's preferred width to that of 33 characters,
        // instead of measuring every client.
        clientBox.setPrototypeDisplayValue("111111111111111111111111111111111");
        add(clientBox, "span 3");
        add(new JLabel("Template contract:"));
        // The tag selects which set of templates is offered.
        Vector templates = TemplateLoader.loadTemplates(tag);
        final JComboBox templateBox = new JComboBox<>(templates);
        add(templateBox, "wrap");
        add(new JLabel("Tip Contract:"));
        final JComboBox tipContractBox = new JComboBox<>();
        for (TipContract tip : TipContract.values()) {
            tipContractBox.addItem(tip);
        }
        add(tipContractBox, "");
        add(new JLabel("Numar contract:"));
        final JTextField numberField = new JTextField(30);
        // New contracts show AUTOMATIC in a read-only field; for an existing contract the stored
        // number replaces it further down, and save copies whatever text the field holds.
        numberField.setText("AUTOMATIC");
        add(numberField, "");
        numberField.setEditable(false);
        // First invoice and start default to today.
        final MDateEntryField invoiceDateField = createDatePicker("Alege prima facturare", new Date());
        add(new JLabel("Prima facturare:"));
        add(invoiceDateField, "wrap");
        final MDateEntryField startDateField = createDatePicker("Alege data start", new Date());
        add(new JLabel("Start Contract:"));
        add(startDateField);
        // Stop defaults to one year after today, e.g. a start on the 10th of a month gets a stop
        // on the 10th of that month next year.
        final MDateEntryField stopDateField = createDatePicker("Alege data stop", DateUtils.addYears(new Date(), 1));
        add(new JLabel("Stop Contract:"));
        add(stopDateField, "");
        add(new JLabel("Reinnoire (zile):"));
        final JTextField reinnoireField = new JTextField(10);
        // Renewal defaults to 60 days; save rejects any text that is not an integer.
        reinnoireField.setText("60");
        add(reinnoireField, "wrap");
        add(new JLabel("Format linia 2:"));
        final JTextField line2Field = new JTextField(30);
        // The #{contract} and #{period} placeholders are kept as typed and only checked by
        // correctString on save.
        line2Field.setText("Cf #{contract} ; #{period}");
        add(line2Field, "");
        add(new JLabel("Status contract:"));
        final JComboBox statusBox = new JComboBox<>(ContractStatus.values());
        // New contracts start as WARM and the box is disabled, so status can't be changed here; an
        // existing contract's status is shown and saved back unchanged.
        statusBox.setSelectedItem(ContractStatus.WARM);
        statusBox.setEnabled(false);
        add(statusBox, "wrap");
        // One Vector serves the table, the add listener and the save listener, so all three see
        // each addition.
        final Vector billableItems = existing != null ? existing.getBillableItems() : new Vector<>();
        billableItemsTable = new BillableItemsPanel(this, billableItems);
        billableItemsTable.initPanel();
        ItemComboModel productModel = new ItemComboModel(ProductCatalog.getInstance().getProducts());
        produseCombo = new ItemComboBox(productModel, true);
        produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        productsQuantity = new JTextField(5);
        productsPrice = new JTextField(10);
        availableQuantity = new JTextField(10);
        valute = new JComboBox<>();
        noteText = new JTextField(10);
        // Six columns in the item row, with only the second, holding the product combo, growing.
        JPanel itemPanel = new JPanel(new MigLayout("fill", "[][grow][][][][]"));
        itemPanel.add(new JLabel(UiMessages.produs));
        FocusListener focusListener = new ProductFocusListener(this);
        produseCombo.addFocusListener(focusListener);
        itemPanel.add(produseCombo, "growx");
        itemPanel.add(new JLabel(UiMessages.cantitate));
        productsQuantity.addFocusListener(new QuantityFocusListener(this));
        itemPanel.add(productsQuantity);
        itemPanel.add(new JLabel(UiMessages.pret));
        productsPrice.addFocusListener(new PriceFocusListener(this));
        itemPanel.add(productsPrice);
        itemPanel.add(new JLabel("Valuta:"));
        // Fills the currency combo from the shared currency catalog.
        GuiUtils.replaceItemsForCombo(valute, CurrencyCatalog.getInstance().getCurrencies(), false);
        itemPanel.add(valute);
        itemPanel.add(new JLabel("Nota:"));
        itemPanel.add(noteText);
        JButton addButton = new JButton(UiMessages.adauga);
        addButton.addActionListener(new AddItemListener(this, billableItems));
        // The add button also fires on its mnemonic key A.
        addButton.setMnemonic(KeyEvent.VK_A);
        itemPanel.add(addButton);
        // The item row is its own focus cycle root with a custom policy, so Tab cycles among the
        // entry fields and the add button instead of leaving the row.
        ItemFocusTraversalPolicy policy = new ItemFocusTraversalPolicy(this, addButton);
        itemPanel.setFocusCycleRoot(true);
        itemPanel.setFocusTraversalPolicy(policy);
        add(itemPanel, "span 6, wrap");
        // Existing values are loaded after all fields exist and override the defaults set above.
        if (existing != null) {
            clientBox.setSelectedItem(existing.getClient());
            tipContractBox.setSelectedItem(existing.getTipContract());
            // The stored template name is wrapped in a new TemplateItem, so selecting it depends
            // on TemplateItem equality with the loaded entries.
            TemplateItem templateItem = new TemplateItem(existing.getTemplate());
            templateBox.setSelectedItem(templateItem);
            numberField.setText(existing.getNumarContract());
            startDateField.setValue(existing.getStart());
            stopDateField.setValue(existing.getStop());
            invoiceDateField.setValue(existing.getFirstInvoice());
            // Appending an empty string turns the renewal days into text.
            reinnoireField.setText(existing.getZileRenew() + "");
            statusBox.setSelectedItem(existing.getStatus());
            line2Field.setText(existing.getLine2Format());
        }
        // Added after the item row so the table sits below it and takes the spare space.
        add(billableItemsTable, "span 6, growx, growy, wrap");
        JButton saveButton = new JButton(UiMessages.salveaza);
        // This panel is passed twice: as the panel receiving bean and as the parent component of
        // error dialogs.
        saveButton.addActionListener(new SaveContractListener(this, tipContractBox, billableItems, this,
                invoiceDateField, reinnoireField, clientBox, templateBox, startDateField, stopDateField, line2Field,
                existing, numberField, statusBox));
        add(saveButton, "span 3");
        JButton cancelButton = new JButton(UiMessages.renunta);
        cancelButton.addActionListener(new CancelContractListener(this));
        add(cancelButton, "span 3");
    }

    /**
     * Builds an editable date field in the shared entry format, preset to the given date, with a
     * pull-down calendar whose weeks start on Monday, a today button and a lower bound from
     * DateUtils.minimumDate().
     */
    private static MDateEntryField createDatePicker(String toolTip, Date date) {
        MDateEntryField picker = new MDateEntryField(DateFormats.dateEntryFormat);
        picker.setValue(date);
        picker.setEditable(true);
        MDefaultPullDownConstraints constr = new MDefaultPullDownConstraints();
        constr.firstDay = Calendar.MONDAY;
        constr.changerStyle = 2;
        picker.setConstraints(constr);
        picker.setToolTipText(toolTip);
        picker.setMinimum(DateUtils.minimumDate());
        picker.setShowTodayButton(true);
        return picker;
    }

    // loads a billable item into the product entry fields
    static void fillItemFields(ContractEditPanel panel, BillableItem item) {
        // The note field is left as last typed; quantity must be non-null because doubleValue is
        // called on it.
        panel.produseCombo.setSelectedItem(item.product);
        panel.productsQuantity.setText(AmountFormat.formatQuantity(item.quantity.doubleValue()));
        panel.productsPrice.setText(AmountFormat.formatAmount(item.price));
        panel.valute.setSelectedItem(item.currency);
    }
}

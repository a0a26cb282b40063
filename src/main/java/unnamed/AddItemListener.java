/*
 * Checks the item row of the contract form, turns it into a billable item and appends it to the
 * list it shares with the items table. The checks run in a fixed order and only the first failure
 * is reported, in an error dialog, and nothing is added. After a successful add the table is
 * refreshed and the typed fields are cleared for the next item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.atreides.nomenclatura.Product;
import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;

/** Adds the item typed in the contract form's item row to the billable items. */
final class AddItemListener implements ActionListener {
    private final ContractEditPanel panel;
    private final Vector billableItems;

    AddItemListener(ContractEditPanel panel, Vector billableItems) {
        this.panel = panel;
        this.billableItems = billableItems;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Chained checks: the first failing one sets the message. With no product and a quantity
        // of "abc", only "Alegeti produsul" is shown. The instanceof test also rejects a null or
        // placeholder currency.
        String error = !GuiUtils.anythingButAllSelected(panel.produseCombo) ? "Alegeti produsul"
                : !Validators.correctDouble(panel.productsQuantity.getText()) ? "Cantitate incorecta"
                : !Validators.correctDouble(panel.productsPrice.getText()) ? "Pret incorect"
                : panel.valute.getSelectedItem() instanceof Currency ? null : "Alegeti valuta";
        if (error != null) {
            GuiUtils.errorDialog(panel, error, UiMessages.nuPotContinua);
            return;
        }
        BillableItem item = new BillableItem();
        item.product = (Product) panel.produseCombo.getSelectedItem();
        // The ids are kept beside the objects because product and currency are transient and only
        // the ids are stored.
        item.productId = item.product.getId();
        item.quantity = Double.valueOf(panel.productsQuantity.getText().trim());
        item.price = Double.parseDouble(panel.productsPrice.getText().trim());
        item.currency = (Currency) panel.valute.getSelectedItem();
        item.currencyId = item.currency.id;
        // A blank note is stored as null; loading the item back for change turns null into "".
        item.note = panel.noteText.getText().trim().isEmpty() ? null : panel.noteText.getText().trim();
        billableItems.add(item);
        panel.billableItemsTable.refresh();
        // The product and currency selections stay, so the next line can reuse them; only the
        // typed fields are emptied.
        panel.productsQuantity.setText("");
        panel.productsPrice.setText("");
        panel.noteText.setText("");
        panel.produseCombo.requestFocus();
    }
}

package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import ro.deversoft.utils.noarch.Validators;

/** Selects the quantity on entry; a quantity that is not a number becomes 1 on exit. */
final class QuantityFocusListener extends FocusAdapter {
    private final ContractEditPanel panel;

    QuantityFocusListener(ContractEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Selecting all lets the next keystrokes replace the old quantity instead of adding to it.
        panel.productsQuantity.selectAll();
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Any text that correctDouble rejects is replaced by 1.
        if (!Validators.correctDouble(panel.productsQuantity.getText())) panel.productsQuantity.setText("1");
    }
}

package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import ro.deversoft.utils.noarch.Validators;

/** Selects the price on entry; a price that is not a number is cleared on exit. */
final class PriceFocusListener extends FocusAdapter {
    private final ContractEditPanel panel;

    PriceFocusListener(ContractEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.productsPrice.selectAll();
    }

    @Override
    public void focusLost(FocusEvent e) {
        // The field ends up holding either a number or nothing.
        if (!Validators.correctDouble(panel.productsPrice.getText())) panel.productsPrice.setText("");
    }
}

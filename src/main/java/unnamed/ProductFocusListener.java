/*
 * Fills in a default quantity of 1 when the product combo loses focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import ro.atreides.utils.gui.GuiUtils;

/** Once a product is chosen, an empty quantity becomes 1. */
final class ProductFocusListener extends FocusAdapter {
    private final ContractEditPanel panel;

    ProductFocusListener(ContractEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // A blank quantity, or one made only of spaces, is replaced; a quantity already typed is
        // kept.
        if (GuiUtils.anythingButAllSelected(panel.produseCombo) && panel.productsQuantity.getText().trim().isEmpty()) {
            panel.productsQuantity.setText("1");
        }
    }
}

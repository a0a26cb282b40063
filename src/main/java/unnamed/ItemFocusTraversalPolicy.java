/*
 * Gives the item row of the edit panel a fixed focus cycle over six components, wrapping from the
 * add button back to the product combo and the other way.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

/** The item row's focus cycle: product, quantity, price, currency, note, the add button. */
final class ItemFocusTraversalPolicy extends FocusTraversalPolicy {
    private final List<Component> order;

    ItemFocusTraversalPolicy(ContractEditPanel panel, JButton addButton) {
        order = Arrays.asList(panel.produseCombo, panel.productsQuantity, panel.productsPrice, panel.valute, panel.noteText, addButton);
    }

    @Override
    public Component getComponentAfter(Container root, Component c) {
        // A component not in the list has index -1, so the next one is the first: (-1 + 1) % 6 =
        // 0.
        return order.get((order.indexOf(c) + 1) % order.size());
    }

    @Override
    public Component getComponentBefore(Container root, Component c) {
        // Adding the size before subtracting keeps the index non-negative: from the product combo,
        // (0 + 6 - 1) % 6 = 5, which is the add button.
        return order.get((order.indexOf(c) + order.size() - 1) % order.size());
    }

    @Override
    public Component getFirstComponent(Container root) {
        return order.get(0);
    }

    @Override
    public Component getLastComponent(Container root) {
        return order.get(order.size() - 1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return order.get(0);
    }
}

/*
 * Shows one toggle button per product in a single row and maps the pressed button back to its
 * product by position. The button group lets at most one button be pressed at a time, and clear
 * unpresses all of them, so getSelected then gives null.
 */
package unnamed;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ro.atreides.nomenclatura.Product;

/** A strip of the main products; the one pressed is the selected product. */
public class ProductSelector extends JPanel {
    private final ButtonGroup group = new ButtonGroup();
    private final Vector<Product> products;
    /**
     * Kept parallel to products: button i was made for product i, which is what getSelected relies
     * on.
     */
    private final Vector<JToggleButton> buttons = new Vector<>();

    public ProductSelector(Vector<Product> products) {
        super(new GridLayout(1, 0));
        this.products = products;
        for (Product product : products) {
            JToggleButton button = new JToggleButton(product.getName());
            group.add(button);
            buttons.add(button);
            add(button);
        }
    }

    /** The product pressed, or null. */
    public Product getSelected() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) return products.get(i);
        }
        return null;
    }

    public void clear() {
        group.clearSelection();
    }
}

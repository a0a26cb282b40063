package unnamed;

import javax.swing.JComboBox;

import ro.atreides.utils.gui.GuiUtils;

/** The products to add to an order, read again from the database on reload. */
public class ProductCombo extends JComboBox {
    public ProductCombo() {
        reload();
    }

    public void reload() {
        // Each reload reads the whole product list again and replaces the items.
        GuiUtils.replaceItemsForCombo(this, ProductCatalog.getInstance().getProducts(), false);
    }
}

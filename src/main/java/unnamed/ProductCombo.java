package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

import javax.swing.JComboBox;

/** The products to add to an order, read again from the database on reload. */
public class ProductCombo extends JComboBox {
    public ProductCombo() {
        reload();
    }

    public void reload() {
        LoggerFactory$1.replaceItemsForCombo(this, ProductCatalog.getInstance().getProducts(), false);
    }
}

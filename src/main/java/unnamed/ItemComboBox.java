package unnamed;

import javax.swing.JComboBox;

import ro.atreides.utils.gui.GuiUtils;

/** A combo of clients or products; withAll puts the "all" placeholder first, chosen. */
public class ItemComboBox extends JComboBox {
    public ItemComboBox(ItemComboModel model, boolean withAll) {
        super(model);
        if (withAll) {
            // This changes the model passed in. ItemComboModel holds its own copy, so the caller's
            // item list stays unchanged.
            model.insertElementAt(GuiUtils.ALL, 0);
            setSelectedIndex(0);
        }
    }
}

package unnamed;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/** A combo model over a copy of the items. */
public class ItemComboModel extends DefaultComboBoxModel {
    public ItemComboModel(Vector items) {
        // The list is copied, so inserting the "all" entry leaves the caller's Vector as it was.
        super(new Vector(items));
    }
}

package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

import javax.swing.JComboBox;

/** A combo of clients or products; withAll puts the "all" placeholder first, chosen. */
public class ClientComboBox extends JComboBox {
    public ClientComboBox(ItemComboModel model, boolean withAll) {
        super(model);
        if (withAll) {
            model.insertElementAt(LoggerFactory$1.ALL, 0);
            setSelectedIndex(0);
        }
    }
}

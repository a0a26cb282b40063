package unnamed;

import com.j256.ormlite.logger.LoggerFactory$1;

import java.util.Vector;

/** Asks for a waiter with a button each; selected is the waiter's id, -1 when closed without a choice. */
public class WaiterPicker {
    public int selected = -1;

    public WaiterPicker(Vector waiters) {
        InvoiceRequest waiter = (InvoiceRequest) LoggerFactory$1.getItemChooserDialog(waiters, 3, false);
        if (waiter != null) selected = waiter.id;
    }
}

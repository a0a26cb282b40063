package unnamed;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

import ro.atreides.utils.gui.GuiUtils;

/** The questions of the order screen. */
public final class OrderDialogs {
    private OrderDialogs() {
    }

    /** Shows the lines and their total; true when the user confirms them. */
    public static boolean confirmItems(Component parent, boolean flag, Vector items, double total, User waiter, Order order) {
        StringBuilder text = new StringBuilder("Trimitem liniile:<br>");
        // Every item must be an OrderItem. Lines are joined with <br>, and the waiter is shown
        // through its toString.
        for (Object o : items) {
            OrderItem item = (OrderItem) o;
            text.append(AmountFormat.formatQuantity(item.quantity)).append(" x ").append(item.name).append(" = ")
                    .append(AmountFormat.formatAmount(item.amount)).append("<br>");
        }
        return GuiUtils.confirmDialog(parent, text + "Total: " + AmountFormat.formatAmount(total) + " (" + waiter + ")", UiMessages.confirmare);
    }

    /** Gives the client's order to a waiter chosen from the list. */
    public static void assignWaiter(Order order, User waiter, JPanel panel) {
        int id = new WaiterPicker(RestaurantPanel.listWaiters()).selected;
        // The in-memory waiterId changes only when the update hit a row. A cancelled or zero
        // selection changes nothing.
        if (id > 0 && QueryRunner.update("update comenzi set id_ospatar = ? where id = ?", id, order.id) > 0) order.waiterId = id;
    }
}

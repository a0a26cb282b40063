package unnamed;

import javax.swing.JPanel;

/** The state of an order screen (the table, its order and waiter) and what changes it. */
public abstract class OrderController extends JPanel {
    public final OrderScreenConfig config = new OrderScreenConfig();
    /**
     * logic receives this before the subclass constructor runs, so OrderLogic must not call the
     * abstract views while it is being built.
     */
    public final OrderLogic logic = new OrderLogic(this);
    public Order order;
    public Table table;
    public User waiter;
    public final OrderItemsTableModel orderTm = new OrderItemsTableModel();
    /** The first table of a transfer in two presses; null when none is pending. */
    public Table transferSource;

    /** The table's order, made now when it has none. */
    public Order ensureOrder() {
        if (order == null) order = logic.createOrder(table, waiter);
        return order;
    }

    /** Reads the order again (making it when there is none) and shows it. */
    public void refreshOrder() {
        // ensureOrder may create the order first. It is then reloaded by id, so the fields come
        // from the stored row.
        order = logic.loadOrder(ensureOrder().id);
        refreshView();
    }

    public void resetTransfer() {
        transferSource = null;
        refreshView();
    }

    /** Shows the order's lines and totals again. */
    public abstract void refreshTotals();

    /** Shows that order, its lines and totals. */
    public abstract void reloadOrder(Order order);

    /** Shows the whole screen again from the current state. */
    public abstract void refreshView();

    public abstract void updateButtons();

    /** Redraws the table map. */
    public abstract void refreshTables();

    /** Shows the waiter (or team) of the table's order. */
    public abstract void showTableWaiter(Table table, User waiter, Order order);
}

package unnamed;

/** The order screen's product list, settings and order flags. */
public abstract class BaseOrderPanel extends OrderController {
    public final ProductCombo produseCombo = new ProductCombo();
    public final boolean cumulateSales = Boolean.parseBoolean(AppSettings.instance().get("cumulateSales"));
    /** The lines of one waiter only; -1 = all. */
    public int clientFilter1 = -1;

    /** Shows the order's promotion, over-promotion and protocol. */
    public abstract void updateOrderFlags();
}

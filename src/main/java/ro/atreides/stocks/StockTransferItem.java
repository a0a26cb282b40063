package ro.atreides.stocks;

/** A line of a transfer: the product, its quantity and prices, and its stock in the source store. */
public class StockTransferItem {
    /** How the source stock stands against its minimum. */
    public enum RulajStatus {
        NONE, CRITICAL, OK
    }

    public int productId;
    public Integer lotId;
    public String name;
    public double quantity;
    public double entryPrice;
    public double salePrice;
    public double currentStock;
    /** Negative: no minimum set. */
    public double minStock = -1;
    public double cost;
    public RulajStatus rulajStatus = RulajStatus.NONE;

    public double getRevenue() {
        return quantity * salePrice;
    }

    public double getMarkup() {
        // Uses the cost from the last recalculate(), so it is stale after a change in quantity or
        // prices until recalculate() runs. Example: quantity 2, sale 10, entry 6 gives revenue 20,
        // cost 12 and markup 8.
        return getRevenue() - cost;
    }

    /** Sets the cost and the status from the quantity, prices and stock. */
    public void recalculate() {
        cost = quantity * entryPrice;
        // Any negative minimum gives NONE. Stock equal to the minimum already counts as CRITICAL,
        // e.g. stock 5 with minimum 5.
        rulajStatus = minStock < 0 ? RulajStatus.NONE : currentStock <= minStock ? RulajStatus.CRITICAL : RulajStatus.OK;
    }
}

package unnamed;

/** A line of an order. */
public class OrderItem {
    public int id;
    public int idOrder;
    public int productId;
    public String name;
    public double quantity;
    public double price;
    /** quantity x price, before discounts. */
    public double originalAmount;
    public double discount;
    /**
     * The table shows amount, and getTotal sums it.
     */
    public double amount;
    public String note;
}

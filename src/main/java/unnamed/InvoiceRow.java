package unnamed;

/** A line of an invoice; kind -1 is a line that no order bill stands behind. */
public class InvoiceRow {
    public double quantity;
    public double lineTotal;
    public String name;
    public int productId;
    public String description;
    /**
     * A kind above zero is the id of the order that this line bills.
     */
    public int kind;
}

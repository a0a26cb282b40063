package unnamed;

/** A product of a store in a physical count: the book quantity and the counted one. */
public class StockCountLine {
    public int stockId;
    public int productId;
    public int storeId;
    public String name;
    public String unit;
    public double bookQuantity;
    public double countedQuantity;
    public double price;
    public double difference;
    public double differenceValue;
    public boolean modified;

    /**
     * Call after changing a quantity or the price. Counted 5, book 8, price 2 gives difference -3
     * and value -6.
     */
    public void recalculate() {
        difference = countedQuantity - bookQuantity;
        differenceValue = difference * price;
    }
}

package unnamed;

/**
 * One bon line as the device frame that sells it.
 */
public class ProductItem {
    /**
     * The frame is the array passed in, not a copy; getDescription does not use it.
     */
    public byte[] rawMessage;
    public String source;
    public ItemType itemType;
    public String name;
    public double price;
    public double quantity;

    public ProductItem(byte[] frame, ItemType type, String source) {
        this.rawMessage = frame;
        this.itemType = type;
        this.source = source;
    }

    public ProductItem(byte[] frame, String name, double price, double qty, String source) {
        this(frame, ItemType.PRODUCT, source);
        this.name = name;
        this.price = price;
        this.quantity = qty;
    }

    /**
     * For lines that are not products the value goes in price, while name stays null and quantity
     * 0.
     */
    public ProductItem(byte[] frame, double value, ItemType type, String source) {
        this(frame, type, source);
        this.price = value;
    }

    /** The text shown to the operator when the line is not printed. */
    public String getDescription() {
        // Only products carry a name, price and quantity; other lines show their type and source.
        if (itemType == ItemType.PRODUCT) {
            return name + " " + AmountFormat.formatAmount(price) + " x " + quantity + " (" + source + ")";
        }
        return itemType + " (" + source + ")";
    }
}

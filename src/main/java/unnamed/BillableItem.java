package unnamed;

import ro.atreides.nomenclatura.Product;

/** A billable line of a contract; stored as JSON with the product and currency ids. */
public class BillableItem {
    /**
     * Transient: only the ids are stored, so product and currency must be set again from them
     * after loading.
     */
    public transient Product product;
    public int productId;
    public transient Currency currency;
    public int currencyId;
    /**
     * Boxed, so a stored line may have no quantity, unlike price.
     */
    public Double quantity;
    public double price;
    public String note;
}

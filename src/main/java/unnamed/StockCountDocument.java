package unnamed;

/** A saved physical count (a row of inventare). */
public class StockCountDocument {
    /**
     * The inventare id, the only data this object carries.
     */
    public final int id;

    public StockCountDocument(int id) {
        this.id = id;
    }
}

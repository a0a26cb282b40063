package unnamed;

/** A stock card (a product's quantity in a store, of one lot or of none) with its lot. */
public class StockCardEntry {
    public final Lot lot;
    public final StockCard card;

    public StockCardEntry(Lot lot, StockCard card) {
        this.lot = lot;
        this.card = card;
    }

    /** A row of fise_stoc. */
    public static class StockCard {
        public int id;
        public int storeId;
        /**
         * Null when the card belongs to no lot.
         */
        public Integer lotId;
        public double quantity;
    }

    @Override
    public String toString() {
        // The lot prints through its own toString, and a null lot prints as null.
        return "fisa " + card.id + " lot " + lot + " gestiune " + card.storeId + " cantitate " + card.quantity;
    }
}

package unnamed;

import java.util.Date;

/** A lot in a store, as the lots report shows it. */
public class LotReportRow {
    public String lotName;
    public String productName;
    /**
     * initialQuantity and remainingQuantity are both in the unit named by unit.
     */
    public double initialQuantity;
    public String unit;
    public Date entryDate;
    public Date expiryDate;
    public String supplier;
    public String storeName;
    public int documentNumber;
    public String documentType;
    public double remainingQuantity;
}

/*
 * Holds one saved stock transfer between a source and a destination store: its header fields and
 * its item lines.
 */
package ro.atreides.stocks;

import java.util.Date;
import java.util.Vector;

/** A saved transfer between two stores, with its lines. */
public class StockTransfer {
    public int id;
    public Integer documentNumber;
    public int sourceId;
    public int destinationId;
    public Date date;
    public String observations;
    public String delegate;
    public int documentType;
    public boolean krl;
    public int userId;
    public Vector<StockTransferItem> items = new Vector<>();

    @Override
    public String toString() {
        // Used as the transfer's label, for instance in the list editWithDestination offers; a
        // missing document number prints as "null".
        return "Nr. " + documentNumber + " din " + unnamed.DateFormats.dateFormat.format(date);
    }
}

/*
 * Mutable holder for one billing period with its key, billing day and invoice type.
 */
package unnamed;

import java.util.Date;

import ro.atreides.contracte.TipInvoice;

public final class Invoice {
    public Date periodEnd;
    public int key;
    public Date periodStart;
    public int billingDay;
    public TipInvoice type;
}

package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.atreides.contracte.TipInvoice;

/**
 * Marks every invoice of every batch as a regular invoice on the configured billing day and saves
 * each period of a contract once.
 */
final class InvoiceBuilder implements InvoiceProcessor {
    private List contracts;
    private int billingDay;

    InvoiceBuilder(List contracts) {
        this.contracts = contracts;
    }

    @Override
    public final void setBillingDay(int billingDay) {
        this.billingDay = billingDay;
    }

    @Override
    public final void generateInvoices() {
        // each (contract, period start) is saved only once: a contract has one batch per billable item
        Map map = new HashMap();
        for (InvoiceBatch batch : (List<InvoiceBatch>) contracts) {
            for (Invoice invoice : batch.periods) {
                invoice.billingDay = billingDay;
                invoice.type = TipInvoice.INVOICE;
                String period = invoice.key + "/" + invoice.periodStart.getTime();
                if (map.get(period) == null) {
                    ContractService.getInstance().saveInvoicePeriod(invoice);
                    map.put(period, 1);
                }
            }
        }
    }
}

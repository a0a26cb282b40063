package unnamed;

/** What is recorded once an invoice is issued for billing periods. */
public interface InvoiceProcessor {
    /** The id of the invoice issued. */
    void setBillingDay(int billingDay);

    /**
     * Records the billing periods; confirm() calls this by default.
     */
    void generateInvoices();

    /** The user confirmed the invoice: record the periods. */
    default void confirm() {
        generateInvoices();
    }
}

package ro.atreides.contracte;

/** How a billing period was closed: invoiced, or passed over while the contract was suspended. */
public enum TipInvoice {
    INVOICE(1),
    SUSPENDARE(2);

    private final int code;

    TipInvoice(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null for any code other than 1 or 2.
     */
    public static TipInvoice getByCode(int code) {
        for (TipInvoice t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}

package unnamed;

/**
 * A reply of the fiscal printer, as ProtocolCodec.parseResponse decodes it.
 */
public class EcrMessage {
    public final byte[] data;
    /** The first six characters: the device's command counter. */
    public String header = "";
    /** 0 = not recognised, 2/3/4 = replies '1'/'3'/'7', 5 = a status reply (A, B or F). */
    public int responseType = 0;
    /** A B or F reply, or one that could not be parsed. */
    public boolean failed = false;
    /** 0 = the command was accepted; -1 = no result code in the reply. */
    public int resultCode = -1;
    /**
     * When false, describe() adds "receipt open".
     */
    public boolean statusEmpty = true;
    public int receiptNumber = -1;
    /** The open receipt's total; -1 = the reply has no total field. */
    public double total = -1;
    public int zReportNumber = -1;
    public String licenseId;

    public EcrMessage(byte[] data) {
        this.data = data;
    }

    public boolean isValid() {
        return responseType != 0;
    }

    public boolean isLicenseMessage() {
        return responseType == 5;
    }

    public boolean hasTotal() {
        // Both -1 (no total field) and 0 give false; the small threshold absorbs rounding in a
        // zero total.
        return total > 0.0001;
    }

    public String describe() {
        return "type=" + responseType + " failed=" + failed + " code=" + resultCode + " tag=" + header
                + " bon=" + receiptNumber + " total=" + total + " z=" + zReportNumber
                + (statusEmpty ? "" : " receipt open");
    }

    @Override
    public String toString() {
        // Decoded with the platform's default charset.
        return "[" + new String(data) + "] " + describe();
    }
}

package unnamed;

/** What the device reported about itself. */
public final class ReceiptState {
    /**
     * Static, so there is one value for the whole process; null until set.
     */
    public static String taxNumber;

    private ReceiptState() {
    }
}

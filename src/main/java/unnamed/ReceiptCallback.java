package unnamed;

/** Receives what the driver reports about printed receipts and what it needs from the user. */
public interface ReceiptCallback {
    void onFeedback(int receiptNumber, int amount, int third, String orderKey, int flag, int speed);

    void onAsymmetricFeedback(String orderKey);

    /**
     * Returns the user's answer as true or false.
     */
    boolean askUser(String message);

    void notifyUser(String message);
}

package unnamed;

/** The open session of the device library; at most one at a time. */
public final class PrinterSession {
    private static PrinterSession current;

    /** Closes the current session; without one it does nothing. */
    public static synchronized void shutdown() {
        // A second call logs nothing, since current is already null.
        if (current != null) {
            AppLog.info(PrinterSession.class.getName(), "Printer session closed");
            current = null;
        }
    }
}
